/*
 * Shows the signed-in user's liked photos in a two-column pull-to-refresh grid and reloads the
 * whole list on pull-down, on a RefreshEvent or on an AddFavNumGalleryEvent. fetchFavouritePhotos
 * asks MineBiz for the list and copies the result into currentPhotoList, the list the adapter
 * shares, so the grid changes in place. When that list ends up empty, the same EmptyView is filled
 * with a login prompt, an error message or a no-likes message, depending on login state and
 * outcome. A touch listener and a scroll listener post MessageEvent on EventBus for upward swipes
 * and for stops at the top. Page start and end are reported to AnalyzeAgent as the fragment's
 * visibility changes.
 */
package com.android.jiajuol.commonlib.pages.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.jiajuol.commonlib.callbacks.MessageEvent;
import com.android.jiajuol.commonlib.callbacks.RefreshEvent;
import com.android.jiajuol.commonlib.pages.adapter.MineLikePhotoAdapter;
import com.android.jiajuol.commonlib.pages.views.EmptyView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshGridView;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class MineLikePhotosFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    private static final String TAG = MineLikePhotosFragment.class.getSimpleName();

    /**
     * Holds the data of the latest response. It is set to null when a request starts and is only
     * read inside onNext.
     */
    private List<Photo> pagingPhotoList = new ArrayList<>();
    /**
     * The adapter's backing list: it is shared with MineLikePhotoAdapter in initViews and must be
     * edited in place.
     */
    private List<Photo> currentPhotoList = new ArrayList<>();

    private EmptyView emptyView;
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView gridView;
    private MineLikePhotoAdapter adapter;
    /**
     * Set while a request is in flight so a second refresh trigger is dropped. It is cleared in
     * onCompleted or onError, whichever ends the stream.
     */
    private boolean isRefreshing;

    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x22;


    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public MineLikePhotosFragment() {
    }


    /**
     * The pull-down gesture reloads the full list rather than adding to it.
     */
    @Override
    public void onPullDownRefresh() {
        fetchFavouritePhotos();
    }

    /**
     * initViews sets the grid to pull-down mode only.
     */
    @Override
    public void onPullUpRefresh() {
    }

    /**
     * A call made while a request is running returns at once, so events arriving during a load do
     * not queue a second load.
     */
    private void fetchFavouritePhotos() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        pullToRefreshGridView.setRefreshing(true);
        // The shown items in currentPhotoList stay on screen until new data arrives.
        pagingPhotoList = null;

        new MineBiz(getActivity()).getMineLikePhotos(new Observer<BaseResponse<List<Photo>>>() {
            @Override
            public void onCompleted() {
                pullToRefreshGridView.onRefreshComplete();
                isRefreshing = false;
            }

            @Override
            public void onError(Throwable e) {
                // Any exception here, such as one from a fragment no longer attached when the
                // error arrives, is logged rather than thrown back into the observer.
                try {
                    pullToRefreshGridView.onRefreshComplete();
                    isRefreshing = false;
                    // The empty view is set only when nothing is shown. If items remain they stay
                    // visible and only the toast below reports the error.
                    if (currentPhotoList.size() == 0) {
                        if (LoginUtil.isUserLogin(getContext())) {
                            emptyView.setEmptyViewImageResourceGone();
                            emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                            emptyView.setEmptyViewSubTitle(getResources()
                                    .getString(R.string.network_connect_failed_tip));
                        } else {
                            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
                            emptyView.setEmptyViewTitle(getString(R.string.more_function_after_login));
                            emptyView.setEmptyViewSubTitleGone();
                        }

                        pullToRefreshGridView.setEmptyView(emptyView);
                    }

                    // The toast is shown on every error, whether or not the empty view was set.
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                } catch (Exception exception) {
                    JLog.e("onError", exception.toString());
                }
            }

            @Override
            public void onNext(BaseResponse<List<Photo>> response) {
                // Only a success code replaces the list. Any other code falls to the branch that
                // uses the server's description text.
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    pagingPhotoList = response.getData();

                    // A success with null data keeps whatever items were already shown.
                    if (pagingPhotoList != null) {
                        // currentPhotoList is the same list the adapter was given, so it is changed
                        // in place and never reassigned; otherwise the grid would keep showing the
                        // old list.
                        currentPhotoList.clear();
                        currentPhotoList.addAll(pagingPhotoList);
                        adapter.notifyDataSetChanged();
                    }

                    // A success with zero items shows the no-liked-photos message in place of the
                    // grid.
                    if (currentPhotoList.size() == 0) {
                        emptyView.setEmptyViewImageResource(R.drawable.unlogin);
                        emptyView.setEmptyViewTitle(getString(R.string.no_like_photo_title));
                        emptyView.setEmptyViewSubTitle(getString(R.string.no_like_photo_subtitle));
                        pullToRefreshGridView.setEmptyView(emptyView);
                    }
                } else {
                    // Once no one is logged in, the list is emptied first so the logged-out view
                    // shows; a refusal while logged in keeps the shown items and toasts.
                    if (!LoginUtil.isUserLogin(getContext())) {
                        currentPhotoList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (currentPhotoList.size() == 0) {
                        if (LoginUtil.isUserLogin(getContext())) {
                            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
                            // The server's description becomes the title, so the user sees the
                            // refusal reason.
                            emptyView.setEmptyViewTitle(response.getDescription());
                            emptyView.setEmptyViewSubTitleGone();
                        } else {
                            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
                            emptyView.setEmptyViewTitle(getString(R.string.more_function_after_login));
                            emptyView.setEmptyViewSubTitleGone();
                        }

                        pullToRefreshGridView.setEmptyView(emptyView);
                    } else {
                        // With items still listed, the refusal text is shown as a toast instead of
                        // replacing the grid.
                        ToastView.showAutoDismiss(getContext(), response.getDescription());
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_love_photo, container, false);

        //初始化EventBus
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in onCreateView, so each new view registers once and
        // unregisters when it is torn down.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired here, after inflation, and the first fetch starts at the end of
        // initViews.
        initViews(view);
    }

    private void initViews(View view) {

        // The EmptyView is built in code and attached to the grid only when a result leaves the
        // list empty.
        emptyView = new EmptyView(getContext());
        pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.gridview_mine_love_photo);
        // pull-from-start mode
        pullToRefreshGridView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        // Pull-down gestures call onPullDownRefresh on this fragment.
        pullToRefreshGridView.setOnRefreshListener(this);
        gridView = pullToRefreshGridView.getRefreshableView();

        gridView.setNumColumns(2);
        // Each column gets half the screen width. For example, a 1080 px wide screen gives 540 px
        // columns. The spacing is set separately below.
        gridView.setColumnWidth(ActivityUtil.getScreenWidth(getActivity()) / 2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));

        // The adapter keeps a reference to currentPhotoList, which is why that list is only
        // cleared and refilled.
        adapter = new MineLikePhotoAdapter(getActivity(), currentPhotoList);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only when scrolling stops with the first item visible is MessageEvent(false)
                    // posted. Stops elsewhere post nothing.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (gridView.getFirstVisiblePosition() == 0) {
                            //发送消息
                            EventBus.getDefault().post(new MessageEvent(false));
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The threshold is 20 raw pixels and is not scaled by screen density.
        mTouchSlop = 20;
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    /**
                     * 记录滑动起点与当前位置
                     */
                    case MotionEvent.ACTION_MOVE:
                        // The start point is taken from the first MOVE of a gesture, not from
                        // ACTION_DOWN, and is kept until ACTION_UP resets isStartPos.
                        if (isStartPos) {
                            mFirstY = motionEvent.getY();
                            isStartPos = false;
                        }
                        mCurrentY = motionEvent.getY();
                        break;
                    /**
                     * 滑动结束判断方向
                     */
                    case MotionEvent.ACTION_UP:
                        // With first Y 500 and current Y 470 the finger moved up 30, which is more
                        // than 20, so direction becomes 1. A move of 20 or less leaves no direction:
                        // the end of each gesture resets both.
                        if ((mCurrentY - mFirstY) > mTouchSlop) {
                            direction = 0;//向下
                        } else if ((mFirstY - mCurrentY) > mTouchSlop) {
                            direction = 1;//向上
                        }
                        // Only an upward swipe posts MessageEvent(true). The downward branch posts
                        // nothing.
                        if (direction == 1) {
                            EventBus.getDefault().post(new MessageEvent(true));
                        } else if (direction == 0) {
                            if (gridView.getFirstVisiblePosition() == 0) {
                            }
                        }
                        // Resetting here makes each gesture measured on its own, with no
                        // carry-over of start point or direction.
                        isStartPos = true;
                        mCurrentY = mFirstY;
                        direction = 0;
                        break;
                    default:
                        break;
                }

                // Returning false lets the grid still handle the touch for scrolling and item
                // clicks.
                return false;
            }
        });

        // The list loads as soon as the views are set up.
        fetchFavouritePhotos();
    }

    private float mCurrentY;
    private float mFirstY;
    /**
     * 0 means down and 1 means up. The value is reset to 0 after each ACTION_UP.
     */
    private int direction;//0 下，1 上
    private int mTouchSlop;
    private boolean isStartPos = true;

    /**
     * EventBus calls this on any posted RefreshEvent. While a fetch is running, the isRefreshing
     * check drops it.
     */
    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        fetchFavouritePhotos();
    }

    /**
     * 添加收藏
     *
     * @param event
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        // Adding a favourite elsewhere triggers a full reload, so the new photo appears after the
        // server responds.
        fetchFavouritePhotos();
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeForResume) {
        super.onVisibleToUserChanged(visibleToUser, invokeForResume);
        // Becoming visible starts the page timer, and becoming hidden ends it with the user data
        // set below.
        if (visibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        } else {
            CustomEventData customEventData = new CustomEventData();
            if (LoginUtil.isUserLogin(mContext)) {
                customEventData.setUser_id(LoginUtil.getUserId(mContext));
            } else {
                // A logged-out user reports null for both user id and page index. A logged-in user
                // sets only the user id.
                customEventData.setUser_id(null);
                customEventData.setPage_index(null);
            }
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), customEventData);
        }
    }

    @Override
    public String getPageId() {
        // The same id is passed to both onTurnPageStart and onTurnPageEnd, so the two analytics
        // calls pair up.
        return "mine_photo_list";
    }
}
