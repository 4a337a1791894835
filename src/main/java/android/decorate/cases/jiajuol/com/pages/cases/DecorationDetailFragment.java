/*
 * Shows one decoration case as a photo list whose inflated header holds the title, designer, house
 * map and description, and whose footer holds the users who favourited it, plus a floating
 * free-design-apply button that fades as the user drags. The arguments are read in onCreateView,
 * the views are built in onViewCreated, and then two requests run: the case observer fills the
 * header and photos, and the user-list observer fills the footer. Favourite and share buttons live
 * on the host activity's shared HeadView and are wired only for the pager's current subject. The
 * favourite state is read from SubjectLoveSPUtil, and each change is posted on the EventBus.
 */
package android.decorate.cases.jiajuol.com.pages.cases;

import android.content.Intent;
import android.decorate.cases.jiajuol.com.JApplication;
import android.decorate.cases.jiajuol.com.R;
import android.decorate.cases.jiajuol.com.pages.ShowFragmentActivity;
import android.decorate.cases.jiajuol.com.pages.adapter.LikeAvatarAdapter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.adapter.DecorationCasePhotoListAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DesignerDetailActivity;
import com.android.jiajuol.commonlib.pages.freeapply.FreeDesignApplyActivity;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.share.ShareActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.HorizontalListView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class DecorationDetailFragment extends BaseFragment {

    private HeadView headView;

    private String subjectId;
    private DecorationCase decorationCase;
    /**
     * Shared with photoAdapter, so this list is only changed in place (cleared and refilled) and
     * then the adapter is notified.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    /**
     * Shared with userAdapter in the footer; loadLikeUsers appends to it and updateCollectionUsers
     * refreshes the adapter.
     */
    private List<LikeUserList> likeUsers = new ArrayList<LikeUserList>();
    private DecorationCasePhotoListAdapter photoAdapter;
    /**
     * Request parameters built once in readArguments; they stay null if the fragment has no
     * arguments.
     */
    private Map<String, String> detailParams;
    private Map<String, String> userListParams;
    /**
     * Pager adapter set from outside; it is read only in initHeadButtons, to check that this
     * page's subject is the current one.
     */
    private CaseDetailPagerAdapter callback;

    private ListView photoListView;
    private ProgressBar loadingView;
    private View emptyView;
    private View freeDesignApplyView;

    private View headerView;
    private LinearLayout designerInfoLayout;
    private TextView titleView;
    private SimpleDraweeView designerPhotoView;
    private TextView designerNameView;
    private LinearLayout houseMapLayout;
    private ImageView houseMapView;
    private TextView subjectDescView;


    private View footerView;
    private RelativeLayout collectionUserLayout;
    private TextView collectionUserText;
    private HorizontalListView userListView;
    private ImageView moreButton;
    private LikeAvatarAdapter userAdapter;

    /**
     * On success onNext binds the case, and onCompleted binds it again. bindCaseData clears photos
     * before refilling, so the second call adds no duplicates. If no usable data arrived,
     * decorationCase is still null at completion, so that call shows the empty view.
     */
    Observer<BaseResponse<DecorationCase>> caseCallback = new Observer<BaseResponse<DecorationCase>>() {
        @Override
        public void onCompleted() {
            bindCaseData();
        }

        @Override
        public void onError(Throwable e) {
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
        }

        @Override
        public void onNext(BaseResponse<DecorationCase> caseResponse) {
            if (Constants.RESPONE_SUCCESS.equals(caseResponse.getCode())) {
                if (caseResponse.getData() != null) {
                    decorationCase = caseResponse.getData();
                    bindCaseData();
                }
            }else{
                ToastView.showAutoDismiss(getActivity(),caseResponse.getDescription());
            }
        }
    };
    /**
     * setClickable(true) in both onCompleted and onError re-enables the favourite button that
     * toggleFavourite disabled, so only one request runs at a time.
     */
    Observer<BaseResponse> removeFavCallback = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            headView.getRightOneBtn().setClickable(true);
        }

        @Override
        public void onError(Throwable e) {
            headView.getRightOneBtn().setClickable(true);
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                onRemoveFavResult(true);
            } else if (baseResponse.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                LoginActivity.startActivityWithForceExit(getActivity());
                ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
            } else {
                onRemoveFavResult(false);
            }
        }
    };
    /**
     * Mirrors removeFavCallback. Success, relogin and other codes are routed to onAddFavResult or
     * the login screen, and the button is re-enabled on completion or error.
     */
    Observer<BaseResponse> addFavCallback = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            headView.getRightOneBtn().setClickable(true);
        }

        @Override
        public void onError(Throwable e) {
            headView.getRightOneBtn().setClickable(true);
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                onAddFavResult(true);
            } else if (baseResponse.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                LoginActivity.startActivityWithForceExit(getActivity());
                ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
            } else {
                onAddFavResult(false);
            }
        }
    };

    private AdapterView.OnItemClickListener userListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The uid and nickname are read from view tags that the avatar adapter is expected to
            // set on each item.
            String uid = (String) view.getTag(R.id.tag_first);
            String nickName = (String) view.getTag(R.id.tag_second);
            Intent i = new Intent(getActivity(), OtherCollectionActivity.class);
            i.putExtra("useid", uid);
            i.putExtra("username", nickName);
            startActivity(i);
        }
    };

    /**
     * Called from initViews, bindCaseData and on becoming visible. The head view is always fetched
     * first, so headView is set even when wiring is skipped, and the host must be a
     * DecorationDetailActivity.
     */
    private void initHeadButtons() {
        headView = ((DecorationDetailActivity) getActivity()).getHeadView();
        // The buttons are wired only when the case is loaded and the pager reports this fragment's
        // subject as current. This keeps a neighbouring page from taking over the shared head
        // buttons.
        if (decorationCase == null || callback == null || !callback.getCurrentSubjectId().equals(subjectId)) {
            // case not ready, just return
            return;
        }
        headView.setRightOneBtn(R.drawable.unlike_star,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFavClick();
                    }
                });
        // Replaces the default unlike icon just set with the icon that matches the stored
        // favourite state.
        updateFavIcon();
        headView.setRightTwoBtn(R.drawable.case_detail_share, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    /**
     * footer 更新收藏用户信息
     *
     * @param num
     */
    private void updateCollectionUsers(int num) {
        // An empty list hides the avatar row and the more button and sets a "no one has favourited
        // yet" message.
        if (likeUsers.size() == 0 || likeUsers == null) {
            collectionUserLayout.setVisibility(View.GONE);
            collectionUserText.setText("该案例暂时还没有人收藏呦！");
            userListView.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            collectionUserLayout.setVisibility(View.VISIBLE);
            // Shows the server's total count, which can exceed the number of avatars loaded on the
            // first page.
            collectionUserText.setText(num + "");
            userListView.setVisibility(View.VISIBLE);
            // The more button appears only past 8 avatars; for example, 9 users show it and 8 do
            // not.
            if (likeUsers.size() > 8) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
        }

        userAdapter.notifyDataSetChanged();
    }


    /**
     * Runs after readArguments, so subjectId is already known to the click handlers and requests.
     */
    private void initViews(final View rootView) {
        initHeadButtons();
        // Header and footer must be inflated here, before the list adds them below.
        initHeader();
        initFooter();
        freeDesignApplyView = rootView.findViewById(R.id.free_design_apply);
        freeDesignApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengEventUtil.onEvent(getContext(), "CASE_FREEDESIGN_CLICKED");
                if (!TextUtils.isEmpty(subjectId)) {
                    FreeDesignApplyActivity.startActivity(getActivity(), Constants.APP_FREE_DESIGN_FROM_CASE, subjectId);
                }
            }
        });
        emptyView = rootView.findViewById(R.id.empty_view);
        // Hidden until bindCaseData finds no case.
        emptyView.setVisibility(View.GONE);
        photoListView = (ListView) rootView.findViewById(R.id.subject_photo_list);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading);

        photoAdapter = new DecorationCasePhotoListAdapter(getActivity(), photos);
        // Header and footer are added as non-selectable items, before setAdapter, which older
        // ListView versions require. Because of the header, list position 0 is the header and the
        // first photo is position 1.
        photoListView.addHeaderView(headerView, null, false);
        photoListView.addFooterView(footerView, null, false);
        photoListView.setAdapter(photoAdapter);
        photoListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // handleTouch always returns false, so the ListView still receives every touch and
                // keeps scrolling.
                return handleTouch(motionEvent);
            }
        });
        photoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes the header and footer, so this fires when the footer
                        // row is the last visible item, that is, when scrolled to the bottom.
                        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                            Animation anim = new AlphaAnimation(0.0f, 1.0f);
                            anim.setDuration(500);
                            freeDesignApplyView.clearAnimation();
                            freeDesignApplyView.startAnimation(anim);
                            anim.setAnimationListener(footerAnimListener);

                            // The fade-in clears footerShown here, so when the animation ends the
                            // listener sees false and makes the button visible.
                            footerShown = false;
                            isAnimating = true;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_DRAGGING");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_CELL_CLICKED");
                // With a house map, position i is passed unchanged, so the first photo passes 1
                // together with the house-map photo. Without one, i - 1 turns position 1 into
                // index 0. decorationCase must already be loaded when an item is tapped.
                if (decorationCase.getSubject_housemap_list() != null && decorationCase.getSubject_housemap_list().size() > 0) {
                    Photo photo = new Photo();
                    photo.setPhoto_img_l(decorationCase.getSubject_housemap_list().get(0).getHousemap_img_l());
                    ImageViewActivity.startActivityWithHouseMap(getActivity(), photos, photo, i, subjectId);
                } else {
                    ImageViewActivity.startActivity(getActivity(), photos, i - 1, "case", subjectId);
                }
            }
        });

    }

    /**
     * Updates the local favourite store only on success, then always refreshes the icon from that
     * store. On failure the icon therefore returns to the stored state.
     */
    private void onRemoveFavResult(Boolean success) {
        if (success) {
            SubjectLoveSPUtil.removeOneSubject(getContext(), subjectId);
            // A delta of -1 tells EventBus subscribers that this subject's favourite count dropped
            // by one.
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
            ToastView.showAutoDismiss(getContext(), getResources().getString(R.string.remove_love_photo_success));
        } else {
            ToastView.showAutoDismiss(getContext(), getResources().getString(R.string.remove_love_photo_failed));
        }
        updateFavIcon();
    }

    /**
     * Starts the two requests independently; their responses can arrive in either order.
     */
    private void loadData() {
        requestCaseDetail();
        loadLikeUsers();
    }

    /**
     * Counterpart of onRemoveFavResult. Success stores the subject and posts +1, and the icon is
     * always refreshed from storage afterwards.
     */
    private void onAddFavResult(Boolean success) {
        if (success) {
            SubjectLoveSPUtil.putOneSubject(getContext(), subjectId);
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
            ToastView.showAutoDismiss(getContext(), getResources().getString(R.string.add_love_photo_success));
        } else {
            ToastView.showAutoDismiss(getContext(), "收藏失败");
        }
        updateFavIcon();
    }

    /**
     * Uses the application context for the biz and the toasts. The observer appends the first page
     * of users and then updates the footer with the server's count.
     */
    private void loadLikeUsers() {
        DecorationCaseBiz biz = new DecorationCaseBiz(JApplication.appContext);
        biz.getSubjectUserList(userListParams, new Observer<BaseResponse<BaseListResponseData<LikeUserList>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<LikeUserList>> listBaseResponse) {
                if (Constants.RESPONE_SUCCESS.equals(listBaseResponse.getCode())) {
                    // A successful response is expected to carry a data object; only a null list
                    // inside it is tolerated.
                    List<LikeUserList> userList = listBaseResponse.getData().getList();
                    if (userList != null) {
                        likeUsers.addAll(userList);
                    }
                    updateCollectionUsers(listBaseResponse.getData().getCount());
                } else {
                    ToastView.showAutoDismiss(JApplication.getInstance(), listBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Builds the detail request (get_subject_info) and the first-page user-list request (page 1,
     * Constants.PAGE_SIZE). Both are keyed by the subjectId argument.
     */
    private void readArguments() {
        subjectId = getArguments().getString("subjectId");
        detailParams = new HashMap<>();
        detailParams.put("action", "get_subject_info");
        detailParams.put("subject_id", subjectId);

        userListParams = new HashMap<>();
        userListParams.put("action", "get_subject_user_list");
        userListParams.put("page", "1");
        userListParams.put("page_size", Constants.PAGE_SIZE);
        userListParams.put("subject_id", subjectId);
    }


    /**
     * Inflated without a parent, because the ListView takes the view as a footer and supplies its
     * own layout params.
     */
    private void initFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.decoration_detail_listview_footer, null);
        collectionUserLayout = (RelativeLayout) footerView.findViewById(R.id.collection_user_ll);
        collectionUserText = (TextView) footerView.findViewById(R.id.collection_user_text);
        userListView = (HorizontalListView) footerView.findViewById(R.id.HListview);
        userAdapter = new LikeAvatarAdapter(getContext(), likeUsers);
        userListView.setAdapter(userAdapter);
        userListView.setOnItemClickListener(userListener);

        moreButton = (ImageView) footerView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the generic fragment host with this subject as "picID" and fragment id 0.
                Intent intent = new Intent(getActivity(), ShowFragmentActivity.class);
                intent.putExtra("title", "装修案例");
                intent.putExtra("picID", subjectId);
                intent.putExtra("fragID", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates the list header and wires the house-map tap. The content is filled in later by
     * bindCaseData.
     */
    private void initHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.decoration_detail_listview_header, null);
        titleView = (TextView) headerView.findViewById(R.id.case_title);
        designerInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_dedsigner_info);
        designerInfoLayout.requestFocus();
        designerPhotoView = (SimpleDraweeView) headerView.findViewById(R.id.case_designer_photo);
        designerNameView = (TextView) headerView.findViewById(R.id.case_designer_name);
        houseMapLayout = (LinearLayout) headerView.findViewById(R.id.ll_house_map);
        houseMapView = (ImageView) headerView.findViewById(R.id.house_map);
        houseMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap opens the viewer only while the image is shown and a house map exists.
                // It passes the case's own photo list, starting at index 0, with the first house
                // map as the extra photo.
                if (v.getVisibility() == View.VISIBLE && decorationCase.getSubject_housemap_list() != null && decorationCase.getSubject_housemap_list().size() > 0) {
                    UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_CELL_CLICKED");
                    Photo photo = new Photo();
                    photo.setPhoto_img_l(decorationCase.getSubject_housemap_list().get(0).getHousemap_img_l());
                    ImageViewActivity.startActivityWithHouseMap(getActivity(), decorationCase.getSubject_photo_list(), photo, 0, subjectId);
                }
            }
        });
        subjectDescView = (TextView) headerView.findViewById(R.id.case_subject);
    }

    /**
     * Does nothing until the case is loaded. Otherwise it sends the H5 page URL, cover image,
     * title and description to ShareActivity, with an empty photo_id and share_type "h5".
     */
    private void share() {
        if (decorationCase != null) {
            UmengEventUtil.onEvent(getContext(), "share");
            UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_SHARE_CLICK");
            String mUrl = decorationCase.getH5_page_url();
            String mPhotoUrl = decorationCase.getSubject_title_img_l();
            Intent mIntent = new Intent(getActivity(), ShareActivity.class);
            mIntent.putExtra("photo_id", "");
            mIntent.putExtra("photo_url", mPhotoUrl);
            mIntent.putExtra("subject_id", subjectId);
            mIntent.putExtra("subject_url", mUrl);
            mIntent.putExtra("subject_title", decorationCase.getSubject_name());
            mIntent.putExtra("subject_description", decorationCase.getSubject_description());
            mIntent.putExtra("share_type", "h5");

            startActivity(mIntent);
        }
    }

    /**
     * A user who is not logged in is sent to login instead; nothing is toggled and the button
     * stays clickable.
     */
    private void onFavClick() {
        if (LoginUtil.isUserLogin(getContext())) {
            toggleFavourite();
        } else {
            LoginActivity.startActivity(getActivity());
        }
    }

    /**
     * Disables the button until the request's observer re-enables it. Whether to add or remove is
     * decided from the locally stored state, not from the server.
     */
    private void toggleFavourite() {
        headView.getRightOneBtn().setClickable(false);
        if (SubjectLoveSPUtil.isSubjectLoved(getContext(), subjectId)) {
            removeFavourite();
        } else {
            CustomEventData data = new CustomEventData();
            data.setId(subjectId);
            // Only adding a favourite is reported as a custom analytics event.
            AnalyzeAgent.getInstance().onCustomEvent("collection_case", data);
            addFavourite();
        }
    }

    private void updateFavIcon() {
        if (SubjectLoveSPUtil.isSubjectLoved(getContext(), subjectId)) {
            headView.getRightOneBtn().setImageResource(R.drawable.like_star);
        } else {
            headView.getRightOneBtn().setImageResource(R.drawable.unlike_star);
        }
    }


    /**
     * Safe to call more than once for the same case. It re-wires the head buttons, swaps the
     * loading view for the list, and fills each header part only when its data is present. With no
     * case, it only shows the empty view.
     */
    private void bindCaseData() {
        if (decorationCase != null) {
            initHeadButtons();
            photoListView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            if (StringUtils.isNotBlank(decorationCase.getSubject_name())) {
                titleView.setText(decorationCase.getSubject_name());
            }

            if (!TextUtils.isEmpty(decorationCase.getDesigner_id())) {
                designerInfoLayout.setVisibility(View.VISIBLE);
                // Designer info is shown only when a designer id is present; a tap on the photo
                // opens that designer's page.
                designerPhotoView.setImageURI(Uri.parse(decorationCase.getDesigner_logo()));
                designerPhotoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengEventUtil.onEvent(getContext(), "CASE_DETAIL_USER_ICON_CLICK");
                        DesignerDetailActivity.startActivity(getActivity(), decorationCase.getDesigner_id());
                    }
                });
                designerNameView.setText(decorationCase.getDesigner_name());
            } else {
                designerInfoLayout.setVisibility(View.GONE);
            }
            if (decorationCase.getSubject_housemap_list() != null && decorationCase.getSubject_housemap_list().size() > 0) {
                houseMapLayout.setVisibility(View.VISIBLE);
                DisplayImageOptions optionsLoadPhoto = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.photo_rectangle_loading)
                        .showImageOnFail(R.drawable.photo_rectangle_loading_failed)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true).build();
                // Only the first house map is shown.
                ImageLoader.getInstance().displayImage(decorationCase.getSubject_housemap_list().get(0).getHousemap_img_l(), houseMapView, optionsLoadPhoto, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            ViewGroup.LayoutParams params = houseMapView.getLayoutParams();
                            params.width = ActivityUtil.getScreenWidth(getActivity());
                            // Scales the height to the screen width while keeping the aspect
                            // ratio. For example, an 800×600 bitmap on a 1080-pixel screen gets
                            // 600/800 × 1080 = 810. Multiplying by 1f forces float division, since
                            // integer 600/800 would give 0.
                            params.height = (int) (1f * bitmap.getHeight() / bitmap.getWidth() * params.width);
                            houseMapView.setLayoutParams(params);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            } else {
                houseMapLayout.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(decorationCase.getSubject_description())) {
                subjectDescView.setVisibility(View.VISIBLE);
                subjectDescView.setText(decorationCase.getSubject_description());
            } else {
                subjectDescView.setVisibility(View.GONE);
            }
            // An empty or missing photo list leaves the current photos in place instead of
            // clearing them.
            if (decorationCase.getSubject_photo_list() != null && decorationCase.getSubject_photo_list().size() > 0) {
                photos.clear();
                photos.addAll(decorationCase.getSubject_photo_list());
                photoAdapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends user_subject_del for this subject and user; the result is handled by
     * removeFavCallback.
     */
    private void removeFavourite() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_del");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        MineBiz biz = new MineBiz(getContext());
        biz.removeFavouriteSubject(params, removeFavCallback);
    }

    /**
     * Records the click event, then sends user_subject_add; the result is handled by
     * addFavCallback.
     */
    private void addFavourite() {
        UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_FAV_CLICK");
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_add");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        MineBiz biz = new MineBiz(getContext());
        biz.addFavouriteSubject(params, addFavCallback);
    }

    private void requestCaseDetail() {
        DecorationCaseBiz biz = new DecorationCaseBiz(getContext());
        biz.getDecorationCaseDetail(detailParams, caseCallback);
    }


    /**
     * Must be set before the case loads for the head buttons to be wired, because initHeadButtons
     * skips wiring while callback is null.
     */
    public void setCallback(CaseDetailPagerAdapter callback) {
        this.callback = callback;


    }

    //动画效果相关
    private boolean isAnimating = false;
    /**
     * True while the free-design button is hidden or fading out, and false while it is visible or
     * fading in.
     */
    private boolean footerShown;
    /**
     * The last touch point. It is reset on every move, so each distance is measured from the
     * previous event rather than from the press.
     */
    private float downX = 0;
    private float downY = 0;

    /**
     * Fades the free-design button out when the finger moves up and back in when it moves down,
     * ignoring events while a fade runs. For example, a down at y=500 and a move to 490 gives
     * moveY=10 > 8 with the finger moving up, so a visible button fades out. A following move to
     * 495 gives only 5 and changes nothing, but it moves the baseline to 495.
     */
    public boolean handleTouch(MotionEvent event) {
        if (!isAnimating) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    downX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = Math.abs(x - downX);
                    float moveY = Math.abs(y - downY);
                    // True when y grows, that is, when the finger moves down the screen.
                    boolean isScrollUp = y > downY;

                    downY = y;
                    downX = x;

                    // Events that arrive during a fade, including ACTION_DOWN, are skipped, so the
                    // first move afterwards may be compared with an older point.
                    if (moveY > 8 && !footerShown && !isScrollUp) {
                        Animation anim = new AlphaAnimation(1.0f, 0.0f);
                        anim.setDuration(500);
                        freeDesignApplyView.clearAnimation();
                        freeDesignApplyView.startAnimation(anim);
                        anim.setAnimationListener(footerAnimListener);
                    } else if (moveY > 8 && footerShown && isScrollUp) {
                        Animation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(500);
                        freeDesignApplyView.clearAnimation();
                        freeDesignApplyView.startAnimation(anim);
                        anim.setAnimationListener(footerAnimListener);
                    } else {
                        break;
                    }

                    // Flips the state as the fade starts, so the end listener knows which final
                    // visibility to apply. isAnimating blocks further touches until then.
                    footerShown = !footerShown;
                    isAnimating = true;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * View animations only change drawing, so the real visibility is set when the fade ends, based
     * on footerShown. Clearing isAnimating here lets touches drive fades again.
     */
    Animation.AnimationListener footerAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (footerShown) {
                freeDesignApplyView.setVisibility(View.GONE);
            } else {
                freeDesignApplyView.setVisibility(View.VISIBLE);
            }
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Page id used for the analytics page-start and page-end events.
     */
    @Override
    public String getPageId() {
        return "details_case";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_decoration_detail, container, false);
        // Reads the arguments here so subjectId and the request maps exist before onViewCreated
        // builds the views and loads data.
        if (getArguments() != null) readArguments();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must exist before loadData, because the observers write straight into them.
        initViews(view);
        loadData();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            initHeadButtons();
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        } else {
            CustomEventData data = new CustomEventData();
            data.setId(subjectId);
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), data);
        }
    }
}
