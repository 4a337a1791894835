/*
 * Shows a swipeable full-screen gallery of photos, with a footer to share, favourite, save to
 * storage or ask for a free design, and an icon that opens the photo's case page. Callers use the
 * static start methods, which store the photo list through ImageViewSPUtil and pass the position
 * and flags as intent extras; onCreate reads them back in initParams before it builds the views
 * and the pager. mCurrentIndex is the shared cursor: onPageSelected moves it, and each footer
 * action and analytics call reads the photo at that index. A fresh drag on the last page loads the
 * next page of results through GalleryBiz, and imageViewPhotosObserver appends that reply to the
 * same list the adapter shows.
 */
package com.android.jiajuol.commonlib.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.jiajuol.commonlib.callbacks.ImageViewClickInterface;
import com.android.jiajuol.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.freeapply.FreeDesignApplyActivity;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.share.ShareActivity;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.photoView.HackyViewPager;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.ImageFileUtil;
import com.android.jiajuol.commonlib.util.ImageViewSPUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.NewFeatureGuideSPUtil;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;
import com.android.jiajuol.commonlib.util.ProgressDialogUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.Subscriber;

public class ImageViewActivity extends BaseActivity {

    /**
     * Intent extra keys, written by the static start methods and read back in initParams; the two
     * sides must use the same constants.
     */
    private static final String CURRENT_POSITION = "current_position";
    private static final String PARAMS = "params";
    private static final String IS_FROM_SUBJECT_DETAIL_PAGE = "isFromSubjectDetailPage";
    private static final String SUBJECT_ID = "subjectId";
    private static final String ISFROM = "isfrom";
    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult
     * so the save can resume there.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 18;

    /**
     * Backs the pager adapter directly, so appending to it and then notifying the adapter adds
     * pages in place; it is filled once from ImageViewSPUtil and then grows with each loaded page.
     */
    private List<Photo> photoList = new ArrayList<Photo>();
    private HackyViewPager mViewPager;
    private PhotoViewAdapter photViewAdapter;
    private RelativeLayout mLayoutFooter;
    private RelativeLayout mLayoutFooterContainer;
    /**
     * Index of the photo now on screen; each footer action, the analytics calls and the paging
     * checks all read it, and only onPageSelected changes it after startup.
     */
    private int mCurrentIndex;
    private TextView mTitleView;
    private ImageView mShareImage;
    /**
     * True while the footer is fully visible; layoutTranslateAnimation flips it, and the title
     * height logic reads it to decide between a pinned height and wrap content.
     */
    private boolean headerFooterIsShown = true;
    private ImageView img_love;
    /**
     * Scroll state from the previous onPageScrollStateChanged call, used to spot a drag that ends
     * straight in idle.
     */
    private int viewPagerLastState;
    /**
     * Query parameters for the gallery request, including a numeric "page" value; it stays null
     * when the caller passed no PARAMS extra, and then the last-page load ends in the caught
     * exception.
     */
    private Map<String, String> params;
    private GalleryBiz galleryBiz;
    private ImageView image_subject_info;
    private boolean isFromSubjectDetailPage = false;
    private String subjectId;
    private TextView imageDetailCircle;
    private ImageView imageDetailArrow;
    private ImageView imageDetailSave;
    private int lastFooterContainerLocationHeight = 0;
    private RelativeLayout rl_free_design;
    private String isFrom;
    /**
     * Start of the dwell time for the current photo; sendAnalyData reports it as the open time and
     * then resets it to now.
     */
    private Long pageStartTime = System.currentTimeMillis();

    /**
     * Receives the next page of gallery photos requested from the last-page branch of the scroll
     * listener; the loading dialog is closed on both completion and error.
     */
    private Observer<BaseResponse<BaseListResponseData<Photo>>> imageViewPhotosObserver =
            new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
                @Override
                public void onCompleted() {
                    ProgressDialogUtil.dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(
                            ImageViewActivity.this.getApplicationContext(), e);
                    ProgressDialogUtil.dismissLoadingDialog();
                }

                @Override
                public void onNext(BaseResponse<BaseListResponseData<Photo>> baseResponse) {
                    if (baseResponse.getCode().equals(Constants.RESPONE_SUCCESS)) {
                        // A reported total equal to the list size means everything is already
                        // shown; for example a total of 40 with 20 photos held appends the new 20,
                        // while a total of 20 only shows the no-more-data toast.
                        if (baseResponse.getData().getCount() == photoList.size()) {
                            ToastView.showAutoDismiss(ImageViewActivity.this.getApplicationContext(),
                                    getString(R.string.no_more_data));
                        } else {
                            photoList.addAll(baseResponse.getData().getList());
                            photViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastView.showAutoDismiss(ImageViewActivity.this.getApplicationContext(),
                                baseResponse.getDescription());
                    }
                }
            };

    /**
     * Opens the viewer for a subject or case list; the photos are stored through ImageViewSPUtil
     * rather than put in the intent, and only a "case" source counts as coming from a subject
     * page. No PARAMS extra is set, so paging past the last photo loads nothing.
     */
    public static void startActivity(Context context, List<Photo> photos, int currentPosition,
                                     String from, String subjectId) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        ImageViewSPUtil.saveImageData(context, photos);
        intent.putExtra(CURRENT_POSITION, currentPosition);
        intent.putExtra(SUBJECT_ID, subjectId);
        intent.putExtra(IS_FROM_SUBJECT_DETAIL_PAGE, "case".equals(from));
        intent.putExtra(ISFROM, from);

        context.startActivity(intent);
    }

    /**
     * @param position 切换到的图片位置
     */
    public static void startActivity(Context context, List<Photo> photos, int position, String from,
                                     Map<String, String> params) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        ImageViewSPUtil.saveImageData(context, photos);
        intent.putExtra(CURRENT_POSITION, position);
        intent.putExtra(PARAMS, JsonConverter.toJsonString(params));
        intent.putExtra(IS_FROM_SUBJECT_DETAIL_PAGE, "case".equals(from));
        intent.putExtra(ISFROM, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Builds a list with data first and the given photos after it, so currentPosition indexes that
     * combined list and 0 points at data. The subject-page flag is always set here, which hides
     * the case icon.
     */
    public static void startActivityWithHouseMap(Context context, List<Photo> photos, Photo data,
                                                 int currentPosition, String subjectId) {

        List<Photo> photosList = new ArrayList<Photo>();
        photosList.add(data);
        if (photos != null) {
            photosList.addAll(photos);
        }

        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        ImageViewSPUtil.saveImageData(context, photosList);
        intent.putExtra(CURRENT_POSITION, currentPosition);
        intent.putExtra(SUBJECT_ID, subjectId);
        intent.putExtra(IS_FROM_SUBJECT_DETAIL_PAGE, true);
        context.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "details_gallery";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ViewGroup.LayoutParams layoutParams = mTitleView.getLayoutParams();
        if (!headerFooterIsShown) {
            layoutParams.height = mTitleView.getHeight();
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mTitleView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_view);

        // initParams must run first because initViews reads isFromSubjectDetailPage, and
        // initImageViewer needs both the photo list and the footer views.
        initParams();
        initViews();
        initImageViewer();

        // The feature guide opens when either of its two hints has not yet been shown.
        if (!NewFeatureGuideSPUtil.isClickOutFullScreenShowed(getApplicationContext())
                || !NewFeatureGuideSPUtil.isLongClickSaveShowed(getApplicationContext())) {
            ShowNewFeatureGuideActivity.startActivity(this, false);
        }
    }

    private void initViews() {
        mViewPager = (HackyViewPager) findViewById(R.id.image_turn_show_view_pager);
        mLayoutFooter = (RelativeLayout) findViewById(R.id.image_turn_show_layout_footer);
        mLayoutFooterContainer =
                (RelativeLayout) findViewById(R.id.image_turn_show_layout_container);
        imageDetailCircle = (TextView) findViewById(R.id.image_detail_circle);
        imageDetailArrow = (ImageView) findViewById(R.id.image_detail_arrow);
        // Tapping the circle toggles the footer between shown and hidden.
        imageDetailCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTranslateAnimation();
            }
        });

        image_subject_info = (ImageView) findViewById(R.id.image_subject_info);
        // Starts the case icon visible for non-subject sources; initImageViewer then shows it only
        // if the current photo has a subject id.
        if (!isFromSubjectDetailPage) {
            image_subject_info.setVisibility(View.VISIBLE);
        }
        initFooter(mLayoutFooter);
    }

    private void initParams() {
        galleryBiz = new GalleryBiz(getApplicationContext());

        // Extras may be absent, and then the viewer opens at index 0 with no paging params and the
        // subject flag off.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mCurrentIndex = mBundle.getInt(CURRENT_POSITION, 0);
            isFromSubjectDetailPage = mBundle.getBoolean(IS_FROM_SUBJECT_DETAIL_PAGE, false);
            isFrom = mBundle.getString(ISFROM);
            subjectId = mBundle.getString(SUBJECT_ID);
            // The params map is decoded only when its extra exists, so params stays null for
            // callers that send none.
            if (mBundle.get(PARAMS) != null) {
                params = JsonConverter.parseObjectFromJsonString(mBundle.getString(PARAMS),
                        HashMap.class);
            }
        }
        // The photo list comes from the store written by the start methods; an empty or missing
        // result leaves photoList empty, and initImageViewer then returns without an adapter.
        List<Photo> tempList = ImageViewSPUtil.getImageData(getApplication());
        if (tempList != null && tempList.size() > 0) {
            photoList.addAll(tempList);
        }

    }

    private void initFooter(final RelativeLayout layout) {
        mTitleView = (TextView) layout.findViewById(R.id.img_title);
        mTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mShareImage = (ImageView) layout.findViewById(R.id.share_image);
        mShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }

        });

        img_love = (ImageView) layout.findViewById(R.id.img_love);
        img_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeImage();
            }

        });

        // The save button is looked up on the activity, not inside the footer layout.
        imageDetailSave = (ImageView) findViewById(R.id.image_detail_save);
        imageDetailSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Analytics runs before the permission check, so a save that then waits for
                // permission is still counted.
                CustomEventData customEventData = new CustomEventData();
                customEventData.setId(photoList.get(mCurrentIndex).getPhoto_id());
                AnalyzeAgent.getInstance().onCustomEvent("save_photo", customEventData);
                AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "save_local");

                // From Android M on, a missing write permission prompts for read and write storage
                // and returns; the save then resumes in onRequestPermissionsResult if the user
                // grants it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int writeExternalStorage = getPackageManager().checkPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
                    if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_EXTERNAL_STORAGE_CODE);
                        return;
                    }
                }
                ImageFileUtil.saveImage(ImageViewActivity.this, photoList.get(mCurrentIndex)
                        .getPhoto_img_l());

            }

        });

        rl_free_design = (RelativeLayout) layout.findViewById(R.id.rl_free_design);
        rl_free_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "free_design");
                UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_FREE_DESIGN");
                // Opens the free design form only when the current photo has a photo id to pass
                // along.
                if (photoList != null && photoList.get(mCurrentIndex) != null
                        && photoList.get(mCurrentIndex).getPhoto_id() != null) {
                    FreeDesignApplyActivity.startActivity(ImageViewActivity.this, Constants.APP_FREE_DESIGN_FROM_PIC,
                            photoList.get(mCurrentIndex).getPhoto_id());
                }
            }

        });
    }

    private void initImageViewer() {
        // With no photos the pager gets no adapter and none of the listeners below are attached.
        if (photoList == null || photoList.size() == 0) {
            return;
        }
        mTitleView.setText(photoList.get(mCurrentIndex).getPhoto_des());
        mShareImage.setVisibility(View.VISIBLE);

        // The heart icon shows whether this photo is in the local favourites store; a blank photo
        // id then overrides that, disabling the button and showing the unliked icon.
        if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(),
                photoList.get(mCurrentIndex).getPhoto_id())) {
            img_love.setImageResource(R.drawable.like);
        } else {
            img_love.setImageResource(R.drawable.unlike);
        }
        if (StringUtils.isBlank(photoList.get(mCurrentIndex).getPhoto_id())) {
            img_love.setEnabled(false);
            img_love.setImageResource(R.drawable.unlike);
        } else {
            img_love.setEnabled(true);
        }

        // The case icon is shown only when the photo has a subject id and the viewer was not
        // opened from a subject page, since that page is already the case.
        if (!TextUtils.isEmpty(photoList.get(mCurrentIndex).getSubject_id())
                && !isFromSubjectDetailPage) {
            image_subject_info.setVisibility(View.VISIBLE);
        } else {
            image_subject_info.setVisibility(View.GONE);
        }

        image_subject_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the case detail page with a one-item list that holds only the subject id,
                // starting at index 0.
                if (!TextUtils.isEmpty(photoList.get(mCurrentIndex).getSubject_id())) {

                    AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "to_case");
                    UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_TO_CASE");

                    ArrayList<DecorationCase> list = new ArrayList<DecorationCase>();
                    DecorationCase dc = new DecorationCase();
                    dc.setSubject_id(photoList.get(mCurrentIndex).getSubject_id());
                    list.add(dc);
                    DecorationDetailActivity.startActivity(ImageViewActivity.this, list, 0,
                            new HashMap<String, String>(), "gallery_page");
                }

            }
        });

        // Both adapter callbacks close the viewer, so a tap on the image or the exit control
        // leaves the page.
        photViewAdapter = new PhotoViewAdapter(getSupportFragmentManager(), this, photoList,
                new ImageViewClickInterface() {
                    @Override
                    public void onClickExitFullScreen() {
                        ImageViewActivity.this.finish();
                    }

                    @Override
                    public void onGestureImageViewClick() {
                        ImageViewActivity.this.finish();
                    }
                });

        mViewPager.setAdapter(photViewAdapter);
        // The pager already starts at item 0, so it is moved only for a later start index.
        if (mCurrentIndex > 0)
            mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

                // Paging and exit checks are skipped when there is only one page.
                if (mViewPager.getAdapter().getCount() != 1) {
                    // A drag that ends in idle with no settling between them means the pager did
                    // not move, so these branches react to dragging past either end; on the first
                    // photo that closes the viewer.
                    if (viewPagerLastState == ViewPager.SCROLL_STATE_DRAGGING
                            && state == ViewPager.SCROLL_STATE_IDLE) {
                        // 第一页
                        if (mCurrentIndex == 0) {
                            ImageViewActivity.this.finish();
                        }

                        // 最后一页
                        if (mCurrentIndex == photoList.size() - 1) {
                            try {

                                int page = Integer.parseInt(params.get("page"));
                                params.put("page", String.valueOf(page + 1));
                                ProgressDialogUtil.showLoadingDialog(ImageViewActivity.this,
                                        R.string.loading_more);
                                galleryBiz.getGalleryLibraryPhotos(params, imageViewPhotosObserver);
                                AnalyzeAgent.getInstance().onPageEvent("details_gallery", "5");
                            } catch (Exception e) {
                                JLog.e(TAG, e.toString());
                            }
                        }
                    }
                }

                // Always stored, even for a single page, so the next call compares against the
                // real previous state.
                viewPagerLastState = state;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Runs before mCurrentIndex changes, so it reports the photo being left along with
                // the time since it was shown, then restarts the timer for the new photo.
                sendAnalyData(mCurrentIndex);

                UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_DRAGGING");
                if ("case".equals(isFrom)) {
                    UmengEventUtil.onEvent(getApplicationContext(), "slideCasePicture");
                } else {
                    UmengEventUtil.onEvent(getApplicationContext(), "slideInspirationPicture");
                }

                // 重置gesturImageView的放大状态
                PhotoViewAdapter adapter = (PhotoViewAdapter) mViewPager.getAdapter();
                // A zoomed photo is reset when its page is left; getCurrentFragment can be null,
                // so it is checked first.
                if (adapter.getCurrentFragment() != null) {
                    adapter.getCurrentFragment().resetGestureImageView();
                }

                // Same height rule as onConfigurationChanged, applied before the new title text is
                // set.
                ViewGroup.LayoutParams layoutParams = mTitleView.getLayoutParams();
                if (!headerFooterIsShown) {
                    layoutParams.height = mTitleView.getHeight();
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                mTitleView.setLayoutParams(layoutParams);

                mTitleView.setText(photoList.get(position).getPhoto_des());
                // Updated after the title so the checks below read the newly selected photo.
                mCurrentIndex = position;

                // The heart state follows the same rules as in initImageViewer, now for the new
                // photo.
                if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(),
                        photoList.get(mCurrentIndex).getPhoto_id())) {
                    img_love.setImageResource(R.drawable.like);
                } else {
                    img_love.setImageResource(R.drawable.unlike);
                }
                if (StringUtils.isBlank(photoList.get(mCurrentIndex).getPhoto_id())) {
                    img_love.setEnabled(false);
                    img_love.setImageResource(R.drawable.unlike);
                } else {
                    img_love.setEnabled(true);
                }

                // As in initImageViewer: the current photo's subject id, and not opened from a
                // subject page.
                if (!TextUtils.isEmpty(photoList.get(mCurrentIndex).getSubject_id())
                        && !isFromSubjectDetailPage) {
                    image_subject_info.setVisibility(View.VISIBLE);
                } else {
                    image_subject_info.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Favouriting needs a signed-in user; otherwise the login page opens and nothing changes.
     */
    private void likeImage() {
        if (LoginUtil.isUserLogin(getApplicationContext())) {
            doLikeImage();
        } else {
            LoginActivity.startActivity(this);
        }
    }

    private void doLikeImage() {
        // The replies act on this photo, though the viewer may have moved on by then.
        final String photoId = photoList.get(mCurrentIndex).getPhoto_id();
        // The local favourites store decides the action: a loved photo is removed from favourites,
        // any other is added.
        if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), photoId)) {
            new MineBiz(getApplicationContext()).removeFavouritePhoto(photoId, new Subscriber<BaseResponse>() {

                @Override
                public void onCompleted() {
                    img_love.setEnabled(true);
                }

                @Override
                public void onError(Throwable e) {
                    img_love.setEnabled(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(
                            ImageViewActivity.this.getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ToastView.showAutoDismiss(ImageViewActivity.this.getApplicationContext(),
                            baseResponse.getDescription());
                    // On success the local store is updated and an AddFavNumGalleryEvent with -1
                    // is posted so other screens can lower their count; a re-login code forces the
                    // user out to the login page.
                    if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                        PhotoLoveSPUtil.removeOnePhoto(getApplicationContext(), photoId);
                        EventBus.getDefault().post(new AddFavNumGalleryEvent(photoId, -1));
                    } else if (baseResponse.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                        ToastView.showAutoDismiss(ImageViewActivity.this.getApplicationContext(),
                                baseResponse.getDescription());
                        LoginActivity.startActivityWithForceExit(ImageViewActivity.this);
                    }

                    // Reads the photo at the current index, so if the user has swiped on, the icon
                    // reflects the photo now shown.
                    resetLoveImage();
                }

                @Override
                public void onStart() {
                    // The button stays disabled from subscription until onCompleted or onError,
                    // which blocks a second tap while the request is running.
                    img_love.setEnabled(false);
                }
            });
        } else {
            // Analytics is sent only when adding a favourite, not when removing one.
            CustomEventData customEventData = new CustomEventData();
            customEventData.setId(photoId);
            AnalyzeAgent.getInstance().onCustomEvent("collection_photo", customEventData);
            AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "favorite");

            UmengEventUtil.onEvent(getApplicationContext(), "Collection");
            new MineBiz(getApplicationContext()).addFavouritePhoto(photoId, new Subscriber<BaseResponse>() {

                @Override
                public void onCompleted() {
                    img_love.setEnabled(true);
                }

                @Override
                public void onError(Throwable e) {
                    img_love.setEnabled(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(
                            ImageViewActivity.this.getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ToastView.showAutoDismiss(ImageViewActivity.this.getApplicationContext(),
                            baseResponse.getDescription());
                    // The same as the removal path, but the photo is added to the local store and
                    // the count event carries +1.
                    if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                        PhotoLoveSPUtil.putOnePhoto(getApplicationContext(), photoId);
                        EventBus.getDefault().post(new AddFavNumGalleryEvent(photoId, 1));
                    } else if (baseResponse.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                        ToastView.showAutoDismiss(ImageViewActivity.this.getApplicationContext(),
                                baseResponse.getDescription());
                        LoginActivity.startActivityWithForceExit(ImageViewActivity.this);
                    }

                    resetLoveImage();
                }

                @Override
                public void onStart() {
                    img_love.setEnabled(false);
                }
            });
        }
    }

    /**
     * Redraws the heart for the photo now at mCurrentIndex from the local favourites store.
     */
    private void resetLoveImage() {
        if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(),
                photoList.get(mCurrentIndex).getPhoto_id())) {
            img_love.setImageResource(R.drawable.like);
        } else {
            img_love.setImageResource(R.drawable.unlike);
        }
    }

    /**
     * Sends the current photo's large image URL and id to the share page; a subject id is added
     * only when the viewer came from a subject page and has one.
     */
    private void shareImage() {
        UmengEventUtil.onEvent(getApplicationContext(), "share");
        UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_SHARE_CLICKED");
        AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "share");
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("photo_url", photoList.get(mCurrentIndex)
                .getPhoto_img_l());
        intent.putExtra("photo_id", photoList.get(mCurrentIndex)
                .getPhoto_id());
        if (isFromSubjectDetailPage && !TextUtils.isEmpty(subjectId)) {
            intent.putExtra("subject_id", subjectId);
        }
        intent.putExtra("subject_url", "");
        intent.putExtra("share_type", "img");
        startActivity(intent);
    }

    private void layoutTranslateAnimation() {

        // The title goes back to wrap content before each toggle, undoing any height pinned while
        // the footer was hidden.
        ViewGroup.LayoutParams layoutParams = mTitleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTitleView.setLayoutParams(layoutParams);

        // The container height is the distance the footer slides down to hide, which leaves the
        // circle button in view.
        lastFooterContainerLocationHeight = mLayoutFooterContainer.getHeight();
        int[] location = new int[2];
        mLayoutFooterContainer.getLocationOnScreen(location);

        // name turn 180 up animation
        RotateAnimation up =
                new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        up.setInterpolator(new AccelerateInterpolator(1.0f));
        up.setDuration(200);
        up.setFillAfter(true);

        // name turn down 180 animation
        RotateAnimation down =
                new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        down.setInterpolator(new AccelerateInterpolator(1.0f));
        down.setDuration(200);
        down.setFillAfter(true);

        // The branch uses the state before the flip: a visible footer slides down and the arrow
        // turns; a hidden one slides back to 0 and the arrow turns back.
        if (headerFooterIsShown) {
            UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_SHOW_MENU_CLICKED");
            mLayoutFooter.animate().translationY(lastFooterContainerLocationHeight);
            imageDetailArrow.startAnimation(down);
        } else {
            UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_HIDE_MENU_CLICKED");
            mLayoutFooter.animate().translationY(0f);
            imageDetailArrow.startAnimation(up);
        }

        // Flipped after the animation starts, so the page action below reports the new state.
        headerFooterIsShown = !headerFooterIsShown;
        if (headerFooterIsShown) {
            AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "show_control");
        } else {
            AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "hide_control");
        }
    }


    @Override
    protected void onDestroy() {
        // Sends the dwell event for the last photo viewed before the activity goes away.
        sendAnalyData(mCurrentIndex);
        super.onDestroy();
    }

    /**
     * Builds a slide event with the start time of the current view and the photo id at position,
     * then restarts the timer; any failure, such as an empty list, is only logged.
     */
    private void sendAnalyData(int position) {
        try {
            CustomEventData customEventData = new CustomEventData();
            customEventData.setOpen_time(Long.toString(pageStartTime));
            customEventData.setId(photoList.get(position).getPhoto_id());
            AnalyzeAgent.getInstance().onCustomEvent("slide_gallery", customEventData);
            pageStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            // Only the first result is checked, which is the write permission, the first one
            // requested by the save button.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageFileUtil.saveImage(ImageViewActivity.this, photoList.get(mCurrentIndex)
                        .getPhoto_img_l());
            } else {
                ToastView.showAutoDismiss(getApplicationContext(),
                        getString(R.string.no_storage_permission_to_share));
            }
        }
    }

}
