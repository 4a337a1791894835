/*
 * Shows one decoration case. After the view is created, it requests the case detail using the
 * subjectId argument. caseDetailObserver stores the returned DecorationCase, and
 * fetchDetailFinished then fills the list header (title, designer, house map, description) and the
 * photo list, or shows the empty view when no case arrived. The host activity's shared HeadView
 * gets a favourite button and a share button only when this fragment's subject is
 * fragmentAdapter's current one, and this is rechecked each time the fragment becomes visible. The
 * favourite button adds or removes the case over the network, records the result in
 * SubjectLoveSPUtil and posts an AddFavNumCaseEvent, while touch gestures on the list fade the
 * free design button out and back in.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Intent;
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
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.HouseMapPhoto;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.adapter.DecorationCasePhotoListAdapter;
import com.android.jiajuol.commonlib.pages.freeapply.FreeDesignApplyActivity;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.share.ShareActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class DecorationDetailFragment extends BaseFragment {

    /**
     * Argument key under which the case id is passed; initParams reads it back from
     * getArguments().
     */
    public static final String SUBJECT_ID = "subjectId";
    private HeadView mHeadView;

    private ListView subject_photo_list;
    private ProgressBar loading;
    private TextView case_designer_name;
    private TextView case_description;
    private TextView caseTitle;
    private View freeDesignApply;
    private SimpleDraweeView case_designer_photo;
    private ImageView house_map;
    private LinearLayout ll_dedsigner_info;
    private LinearLayout ll_house_map;

    /**
     * Set in initParams, which runs only when the fragment has arguments; every request and
     * analytics event uses it as the case id.
     */
    private String subjectId;
    private View empty_view;
    /**
     * Same list instance handed to the adapter, so fetchDetailFinished refills it in place and
     * calls notifyDataSetChanged instead of swapping lists.
     */
    private List<Photo> subjectPhotos = new ArrayList<Photo>();
    private DecorationCasePhotoListAdapter adapter;
    /**
     * Set through setAdapter; initHeadView compares its getCurrentSubjectID() with subjectId so
     * that only the current page configures the shared head view.
     */
    private DecorationFragmentAdapter fragmentAdapter;

    /**
     * Detail request parameters, built once in initParams; they stay null when the fragment has no
     * arguments.
     */
    private Map<String, String> params;

    private View listview_header;
    /**
     * Set in onCreate so that setUserVisibleHint, which can be called before creation, touches the
     * head view only afterwards.
     */
    private boolean isCreated;


    /**
     * Null until a successful detail response carrying data arrives; fetchDetailFinished uses null
     * to choose the empty view.
     */
    private DecorationCase decorationCase;

    /**
     * Handles the reply to a favourite removal. doLikeSubject made the favourite button
     * unclickable, and onCompleted or onError makes it clickable again.
     */
    Observer<BaseResponse> removeFavouriteSubjectObserver = new Observer<BaseResponse>() {

        @Override
        public void onCompleted() {
            mHeadView.getRightOneBtn().setClickable(true);
        }

        @Override
        public void onError(Throwable e) {
            mHeadView.getRightOneBtn().setClickable(true);
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                processRemoveLoveSubjectResult(true);
            } else if (baseResponse.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                LoginActivity.startActivityWithForceExit(getActivity());
                ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
            } else {
                processRemoveLoveSubjectResult(false);
            }
        }
    };
    /**
     * Counterpart of removeFavouriteSubjectObserver for adding, with the same button re-enabling
     * and relogin handling.
     */
    Observer<BaseResponse> addFavouriteSubjectObserver = new Observer<BaseResponse>() {

        @Override
        public void onCompleted() {
            mHeadView.getRightOneBtn().setClickable(true);
        }

        @Override
        public void onError(Throwable e) {
            mHeadView.getRightOneBtn().setClickable(true);
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                processAddLoveSubjectResult(true);
            } else if (baseResponse.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                LoginActivity.startActivityWithForceExit(getActivity());
                ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
            } else {
                processAddLoveSubjectResult(false);
            }
        }
    };

    /**
     * Handles the detail reply. On success, fetchDetailFinished runs from onNext and again from
     * onCompleted when the stream completes, so its steps must tolerate running twice. With a
     * failing code only the message is shown here, and onCompleted then finds decorationCase null
     * and shows the empty view.
     */
    Observer<BaseResponse<DecorationCase>> caseDetailObserver = new Observer<BaseResponse<DecorationCase>>() {

        @Override
        public void onCompleted() {
            fetchDetailFinished();
        }

        @Override
        public void onError(Throwable e) {
            // The spinner stops, and fetchDetailFinished, with decorationCase still null, shows the
            // empty view.
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
            loading.setVisibility(View.GONE);
            fetchDetailFinished();
        }

        @Override
        public void onNext(BaseResponse<DecorationCase> response) {
            if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                if (response.getData() != null) {
                    decorationCase = response.getData();
                    fetchDetailFinished();
                }
            } else
                ToastView.showAutoDismiss(getActivity(), response.getDescription());
        }
    };

    /**
     * While this is unset, initHeadView returns without installing any buttons.
     */
    public void setAdapter(DecorationFragmentAdapter fragmentAdapter) {
        this.fragmentAdapter = fragmentAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_decoration_detail, container, false);
        // Builds params before onViewCreated starts the request that reads them.
        if (getArguments() != null) {
            initParams();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    /**
     * Page start and end analytics under the name details_case; the end event carries subjectId as
     * its id.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResume) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResume);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart("details_case");
        } else {
            CustomEventData customEventData = new CustomEventData();
            customEventData.setId(subjectId);
            AnalyzeAgent.getInstance().onTurnPageEnd("details_case", customEventData);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The head view belongs to the activity and is shared between pages, so each page
        // re-installs its own buttons whenever it becomes visible after onCreate.
        if (isCreated && isVisibleToUser) {
            initHeadView();
        }
    }

    private void initHeadView() {
        // Assigned before the early return so that resetLoveImage and the observers can reach the
        // head view even when the buttons are not installed.
        mHeadView = ((DecorationDetailActivity) getActivity()).getHeadView();
        // Skips setup until the case is loaded, an adapter is set, and this subject is the
        // adapter's current one. This stops a page that finishes loading in the background from
        // overwriting the visible page's buttons.
        if (decorationCase == null || fragmentAdapter == null|| !fragmentAdapter.getCurrentSubjectID().equals(subjectId)) {
            return;
        }
        mHeadView.setRightOneBtn(R.drawable.unlike_star, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View btn) {
                likeSubject();
            }
        });
        // Replaces the icon just set with the like or unlike icon matching the stored favourite
        // state.
        resetLoveImage();

        mHeadView.setRightTwoBtn(R.drawable.case_detail_share, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View btn) {
                shareImage();
            }
        });
    }


    private void initViews(View rootView) {
        // The header view must exist before addHeaderView is called below.
        initListViewHeander();

        freeDesignApply = rootView.findViewById(R.id.free_design_apply);
        freeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventUtil.onEvent(getContext(), "CASE_FREEDESIGN_CLICKED");
                // Before the case has loaded, a tap only records the analytics event.
                if (decorationCase != null && decorationCase.getSubject_id() != null)
                    FreeDesignApplyActivity.startActivity(getActivity(), Constants.APP_FREE_DESIGN_FROM_CASE, decorationCase.getSubject_id());
            }
        });

        empty_view = rootView.findViewById(R.id.empty_view);
        // Stays hidden until fetchDetailFinished finds no case.
        empty_view.setVisibility(View.GONE);

        subject_photo_list = (ListView) rootView.findViewById(R.id.subject_photo_list);
        subject_photo_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_DRAGGING");
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        subject_photo_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // onMyTouch returns false on every path, so the list still receives each touch and
                // scrolls normally.
                return onMyTouch(motionEvent);

            }
        });

        loading = (ProgressBar) rootView.findViewById(R.id.loading);
        adapter = new DecorationCasePhotoListAdapter(getActivity(), subjectPhotos);
        // Added before setAdapter because older Android versions refuse addHeaderView once an
        // adapter is set; isSelectable false keeps the header out of item clicks.
        subject_photo_list.addHeaderView(listview_header, null, false);
        subject_photo_list.setAdapter(adapter);

        subject_photo_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes the header row, so with 10 photos the count is 11 and
                        // the last position is 10. Stopping there fades the free design button
                        // back in, clears the hidden flag, and sets mIsAnim until the fade ends.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            AlphaAnimation animation=new AlphaAnimation(0,1);
                            animation.setDuration(500);
                            freeDesignApply.clearAnimation();
                            freeDesignApply.startAnimation(animation);
                            animation.setAnimationListener(animationListener);
                            mIsFreeDesignApplyHide=false;
                            mIsAnim=true;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_DRAGGING");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        subject_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_CELL_CLICKED");
                // decorationCase is set whenever rows exist, because subjectPhotos only receives
                // photos from it in fetchDetailFinished and the header is not clickable. With a
                // house map, the raw position is passed along with a map photo whose id is -1.
                // Without one, position - 1 removes the header offset, so tapping the first photo
                // (position 1) opens index 0.
                if (decorationCase.getSubject_housemap_list() != null && decorationCase.getSubject_housemap_list().size() > 0) {
                    Photo mapPhoto = new Photo();
                    mapPhoto.setPhoto_img_l(decorationCase.getSubject_housemap_list().get(0).getHousemap_img_l());
                    mapPhoto.setPhoto_id("-1");
                    ImageViewActivity.startActivityWithHouseMap(getActivity(), subjectPhotos, mapPhoto, position, subjectId);
                } else {
                    ImageViewActivity.startActivity(getActivity(), subjectPhotos, position - 1, "case", subjectId);
                }
            }
        });

    }

    /**
     * Runs when a fade ends. An AlphaAnimation without fill-after leaves the view looking as it
     * did before, so the final visibility is set here from mIsFreeDesignApplyHide, and clearing
     * mIsAnim lets onMyTouch start the next fade.
     */
    Animation.AnimationListener animationListener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(mIsFreeDesignApplyHide){
                freeDesignApply.setVisibility(View.GONE);
            }else{
                freeDesignApply.setVisibility(View.VISIBLE);
            }
            mIsAnim=false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * onMyTouch flips this as it starts a fade, and the fade-in at the end of the list sets it to
     * false.
     */
    private boolean mIsFreeDesignApplyHide;
    private boolean mIsAnim=false;
    /**
     * Last touch position, updated on ACTION_DOWN and on every ACTION_MOVE, so movement is
     * measured per move event rather than from the start of the gesture.
     */
    private float lastX=0;
    private float lastY=0;

    // Fades the free design button out when the finger moves up, and back in when it moves down.
    public boolean onMyTouch(MotionEvent ev){
        // While a fade runs, touches are ignored and lastY is not updated.
        if(mIsAnim) return false;
        int action= ev.getAction();
        float x=ev.getX();
        float y=ev.getY();
        int scrollUp=0;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastX=x;lastY=y;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX=Math.abs(x-lastX);
                float deltaY=Math.abs(y-lastY);
                // scrollUp stays 0 when the finger moves up or holds still, which hides the
                // button. It becomes 1 when the finger moves down, which shows it again.
                if(y>lastY){
                    scrollUp=1;}
                lastY=y;
                lastX=x;
                // Example: lastY 300 and y 288 give deltaY 12 and scrollUp 0, so a visible button
                // fades out and the hidden flag becomes true. Then y 283 gives deltaY 5, which
                // falls through to the break and changes nothing.
                if(deltaY>8&&!mIsFreeDesignApplyHide&&scrollUp==0){
                    AlphaAnimation animation=new AlphaAnimation(1,0);
                    animation.setDuration(500);
                    freeDesignApply.clearAnimation();
                    freeDesignApply.startAnimation(animation);
                    animation.setAnimationListener(animationListener);
                }else
                if(deltaY>8&&mIsFreeDesignApplyHide&&scrollUp!=0){
                    AlphaAnimation animation=new AlphaAnimation(0,1);
                    animation.setDuration(500);
                    freeDesignApply.clearAnimation();
                    freeDesignApply.startAnimation(animation);
                    animation.setAnimationListener(animationListener);
                }else {
                    break;
                }
                // Reached only after a fade has started; the flag flips at once, while the view's
                // visibility changes later in onAnimationEnd.
                mIsFreeDesignApplyHide=!mIsFreeDesignApplyHide;
                mIsAnim=true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }




    private void initListViewHeander() {
        // Inflated without a parent because the ListView becomes its parent through addHeaderView.
        listview_header = LayoutInflater.from(getContext()).inflate(R.layout.decoration_detail_listview_header, null);
        caseTitle = (TextView) listview_header.findViewById(R.id.case_title);
        ll_dedsigner_info = (LinearLayout) listview_header.findViewById(R.id.ll_dedsigner_info);
        ll_dedsigner_info.requestFocus();
        case_designer_photo = (SimpleDraweeView) listview_header.findViewById(R.id.case_designer_photo);
        case_designer_name = (TextView) listview_header.findViewById(R.id.case_designer_name);
        ll_house_map = (LinearLayout) listview_header.findViewById(R.id.ll_house_map);
        house_map = (ImageView) listview_header.findViewById(R.id.house_map);
        house_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image viewer at index 0 of the case's photos, with the first house map
                // as the map photo; the size check keeps get(0) in range.
                if (v.getVisibility() == View.VISIBLE && decorationCase.getSubject_housemap_list() != null && decorationCase.getSubject_housemap_list().size() > 0) {
                    UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_CELL_CLICKED");
                    Photo mapPhoto = new Photo();
                    mapPhoto.setPhoto_img_l(decorationCase.getSubject_housemap_list().get(0).getHousemap_img_l());
                    ImageViewActivity.startActivityWithHouseMap(getActivity(), decorationCase.getSubject_photo_list(), mapPhoto, 0, subjectId);
                }
            }
        });
        case_description = (TextView) listview_header.findViewById(R.id.case_subject);
    }

    private void initParams() {
        subjectId = getArguments().getString(SUBJECT_ID);

        params = new HashMap<String, String>();
        params.put("action", "get_subject_info");
        params.put("subject_id", subjectId);
    }

    private void initData() {
        fetchDetail();
    }


    private void fetchDetail() {
        // A new DecorationCaseBiz is made for each call, and the reply goes to caseDetailObserver.
        DecorationCaseBiz caseBiz = new DecorationCaseBiz(getContext());
        caseBiz.getDecorationCaseDetail(params, caseDetailObserver);
    }

    private void fetchDetailFinished() {
        // With no case, only the empty view is shown; the header and list keep whatever they
        // already held.
        if (decorationCase != null) {
            initHeadView();
            subject_photo_list.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);

            // A blank title leaves the header's current text in place.
            if (StringUtils.isNotBlank(decorationCase.getSubject_name())) {
                caseTitle.setText(decorationCase.getSubject_name());
            }

            // The designer block appears only when the case has a designer id, and tapping the
            // avatar opens that designer's page.
            if (!TextUtils.isEmpty(decorationCase.getDesigner_id())) {
                ll_dedsigner_info.setVisibility(View.VISIBLE);
                case_designer_photo.setImageURI(Uri.parse(decorationCase.getDesigner_logo()));
                case_designer_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEventUtil.onEvent(getContext(), "CASE_DETAIL_USER_ICON_CLICK");
                        DesignerDetailActivity.startActivity(getActivity(), decorationCase.getDesigner_id());
                    }
                });
                case_designer_name.setText(decorationCase.getDesigner_name());
            } else {
                ll_dedsigner_info.setVisibility(View.GONE);
            }

            if (decorationCase.getSubject_housemap_list() != null && decorationCase.getSubject_housemap_list().size() > 0) {
                ll_house_map.setVisibility(View.VISIBLE);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.photo_rectangle_loading)
                        .showImageOnFail(R.drawable.photo_rectangle_loading_failed)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true).build();

                ImageLoader.getInstance().displayImage(decorationCase.getSubject_housemap_list().get(0).getHousemap_img_l(), house_map, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Scales the map view to screen width while keeping the image's aspect
                        // ratio: an 800 by 600 bitmap on a 1080 pixel wide screen gives height 600
                        // / 800 * 1080 = 810. getActivity() is checked because the load can finish
                        // after the fragment has detached.
                        if (loadedImage != null && getActivity() != null) {
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            params.width = ActivityUtil.getScreenWidth(getActivity());
                            params.height = (int) (loadedImage.getHeight() * 1f / loadedImage.getWidth() * params.width);
                            view.setLayoutParams(params);
                        }
                    }
                });
            } else {
                ll_house_map.setVisibility(View.GONE);
            }

            if (StringUtils.isNotBlank(decorationCase.getSubject_description())) {
                case_description.setVisibility(View.VISIBLE);
                case_description.setText(decorationCase.getSubject_description());
            } else {
                case_description.setVisibility(View.GONE);
            }
            // Clearing first prevents duplicate rows when this method runs twice for one reply; an
            // empty or missing photo list leaves the current rows untouched.
            if (decorationCase.getSubject_photo_list() != null && decorationCase.getSubject_photo_list().size() > 0) {
                subjectPhotos.clear();
                subjectPhotos.addAll(decorationCase.getSubject_photo_list());
                adapter.notifyDataSetChanged();
            }
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    private void shareImage() {
        // Passes the case's page URL, cover image, title and description to ShareActivity as an h5
        // share with an empty photo id.
        if (decorationCase != null) {
            UmengEventUtil.onEvent(getContext(), "share");
            UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_SHARE_CLICK");
            String h5Url = decorationCase.getH5_page_url();
            String photoUrl = decorationCase.getSubject_title_img_l();
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            intent.putExtra("photo_id", "");
            intent.putExtra("photo_url", photoUrl);
            intent.putExtra("subject_id", subjectId);
            intent.putExtra("subject_url", h5Url);
            intent.putExtra("subject_title", decorationCase.getSubject_name());
            intent.putExtra("subject_description", decorationCase.getSubject_description());
            intent.putExtra("share_type", "h5");
            startActivity(intent);
        }
    }

    /**
     * Asks the server to add the case to the logged-in user's favourites;
     * addFavouriteSubjectObserver handles the reply.
     */
    private void addFavouriteSubject() {
        MineBiz mineBiz = new MineBiz(getContext());
        UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_FAV_CLICK");
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user_subject_add");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        mineBiz.addFavouriteSubject(params, addFavouriteSubjectObserver);
    }

    /**
     * Same request shape as adding, with the removal action; removeFavouriteSubjectObserver
     * handles the reply.
     */
    private void removeFavouriteSubject() {
        MineBiz mineBiz = new MineBiz(getContext());
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user_subject_del");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        mineBiz.removeFavouriteSubject(params, removeFavouriteSubjectObserver);

    }

    private void likeSubject() {
        // Users who are not logged in are sent to the login screen, and nothing is toggled.
        if (LoginUtil.isUserLogin(getContext())) {
            doLikeSubject();
        } else {
            LoginActivity.startActivity(getActivity());
        }

    }

    private void doLikeSubject() {
        // Blocks repeat taps until the request finishes. Whether to add or remove is decided from
        // the locally stored favourite state, not by asking the server.
        mHeadView.getRightOneBtn().setClickable(false);
        if (SubjectLoveSPUtil.isSubjectLoved(getContext(), subjectId)) {
            removeFavouriteSubject();
        } else {
            CustomEventData customEventData = new CustomEventData();
            customEventData.setId(subjectId);
            // Sent before the request and only for adds, so it counts attempts rather than
            // successes.
            AnalyzeAgent.getInstance().onCustomEvent("collection_case", customEventData);

            addFavouriteSubject();
        }
    }


    private void processAddLoveSubjectResult(Boolean isSuccess) {
        if (isSuccess) {
            // On success the local record gains the case and an AddFavNumCaseEvent with +1 goes to
            // EventBus subscribers; the icon is reset either way so it matches the local record.
            SubjectLoveSPUtil.putOneSubject(getContext(), subjectId);
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
            ToastView.showAutoDismiss(getContext(), getResources().getString(R.string.add_love_photo_success));
        } else {
            ToastView.showAutoDismiss(getContext(), "收藏失败");
        }
        resetLoveImage();
    }

    private void processRemoveLoveSubjectResult(Boolean isSuccess) {
        if (isSuccess) {
            SubjectLoveSPUtil.removeOneSubject(getContext(), subjectId);
            // The -1 balances the +1 posted when the case was added.
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
            ToastView.showAutoDismiss(getContext(), getResources().getString(R.string.remove_love_photo_success));
        } else {
            ToastView.showAutoDismiss(getContext(), getResources().getString(R.string.remove_love_photo_failed));
        }
        resetLoveImage();
    }

    private void resetLoveImage() {
        // The icon follows SubjectLoveSPUtil, so a failed request, which leaves that record
        // unchanged, also leaves the icon as it was.
        if (SubjectLoveSPUtil.isSubjectLoved(getContext(), subjectId)) {
            mHeadView.getRightOneBtn().setImageResource(R.drawable.like);
        } else {
            mHeadView.getRightOneBtn().setImageResource(R.drawable.unlike_heart);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
