/*
 * Lists the user's liked decoration cases in a pull-to-refresh list. Cases are loaded through
 * MineBiz when the view is created, on pull down, and on each RefreshEvent or AddFavNumCaseEvent
 * from EventBus. isRefreshing blocks overlapping loads and is cleared by the observer's
 * onCompleted or onError. A successful load replaces the adapter's list in place. When the list is
 * empty, the empty view explains no likes, a network failure, a server message or a logged-out
 * state. Scroll and touch listeners post MessageEvent so the enclosing screen can hide its header
 * on an upward swipe and show it when the list rests at the top.
 */
package com.android.jiajuol.commonlib.pages.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.callbacks.MessageEvent;
import com.android.jiajuol.commonlib.callbacks.RefreshEvent;
import com.android.jiajuol.commonlib.pages.adapter.MineLikeSubjectListAdapter;
import com.android.jiajuol.commonlib.pages.views.EmptyView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class MineLikeCaseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    private static final String TAG = MineLikeCaseFragment.class.getSimpleName();
    private MineLikeSubjectListAdapter adapter;
    /**
     * Holds the data of the last response. It is set to null at the start of each fetch and stays
     * null if that fetch fails.
     */
    private List<DecorationCase> pagingCaseList = new ArrayList<>();
    /**
     * The same list object is handed to the adapter and only changed in place with clear and
     * addAll, so notifyDataSetChanged is enough for the list to show the new items.
     */
    private List<DecorationCase> currentCaseList = new ArrayList<>();
    /**
     * True from the start of a fetch until onCompleted or onError, so a pull or event during a
     * load is ignored.
     */
    private boolean isRefreshing;
    private EmptyView mEmptyView;
    private ListView listview;
    private PullToRefreshListView pullToRefreshListView;
    private float mCurrentY;
    private float mFirstY;
    /**
     * 1 means the last gesture moved up past the slop; 0 means down or no clear direction.
     */
    private int direction;
    private int mTouchSlop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_like_case, container, false);
        // Registered here and unregistered in onDestroyView, so events arrive while the view
        // exists, even when this page is off screen in the pager.
        EventBus.getDefault().register(MineLikeCaseFragment.this);
        return view;
    }

    @Override
    public String getPageId() {
        return "mine_case_list";
    }

    /**
     * Reports page start on becoming visible and page end on hiding. When hiding, the user id is
     * attached only if someone is logged in; otherwise user id and page index are sent as null.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart(this.getPageId());
        } else {
            CustomEventData data = new CustomEventData();
            if (LoginUtil.isUserLogin(mContext)) {
                data.setUser_id(LoginUtil.getUserId(mContext));
            } else {
                data.setUser_id(null);
                data.setPage_index(null);
            }
            AnalyzeAgent.getInstance().onTurnPageEnd(this.getPageId(), data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mEmptyView = new EmptyView(this.getContext());
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_cases);
        // Only pull-down refresh is enabled; onPullUpRefresh does nothing.
        pullToRefreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        pullToRefreshListView.setOnRefreshListener(this);
        listview = pullToRefreshListView.getRefreshableView();
        adapter = new MineLikeSubjectListAdapter(getActivity(), currentCaseList);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // When scrolling stops with the first item in view, false is posted so the
                        // header is shown again.
                        if (listview.getFirstVisiblePosition() == 0) {
                            EventBus.getDefault().post(new MessageEvent(false));
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // A fixed threshold in the same units as MotionEvent.getY(), which are pixels.
        mTouchSlop = 20;
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = event.getY();
                        // A new gesture starts with no movement and no direction of its own.
                        mCurrentY = mFirstY;
                        direction = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        // mCurrentY is only updated on ACTION_MOVE, and ACTION_DOWN resets it and
                        // direction, so a gesture within the slop has no direction.
                        if (mCurrentY - mFirstY > mTouchSlop) {
                            // Example: down at y=500 and last move at y=470 gives 500-470=30 > 20,
                            // so direction becomes 1 and true is posted, hiding the header. A last
                            // move at y=490 gives 10, so direction stays 0 and nothing is posted.
                            direction = 0;//down
                        } else if (mFirstY - mCurrentY > mTouchSlop) {
                            direction = 1;//up
                        }
                        if (direction == 1) {
                            EventBus.getDefault().post(new MessageEvent(true));
                        } else if (direction == 0) {
                            if (listview.getFirstVisiblePosition() == 0) {

                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentY = event.getY();
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });
        // The first load starts once the views and adapter are ready.
        fetchDecorationCases();
    }

    private void fetchDecorationCases() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;

        pullToRefreshListView.setRefreshing(true);
        // The previous result is dropped before the request, so pagingCaseList only ever holds
        // data from the current load.
        pagingCaseList = null;
        MineBiz mineBiz = new MineBiz(getActivity());
        mineBiz.getMineLikeCase(new Observer<BaseResponse<List<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                pullToRefreshListView.onRefreshComplete();
                isRefreshing = false;
            }

            @Override
            public void onError(Throwable e) {
                // Cleared before the try block, so an exception from the UI calls below cannot
                // leave further loads blocked.
                isRefreshing = false;
                // Catches failures from the UI calls, such as getResources or getContext() when
                // the fragment is no longer attached to its activity.
                try {
                    pullToRefreshListView.onRefreshComplete();
                    // Items already shown are kept after a failure. Only an empty list gets the
                    // failure or login message in the empty view, and the toast shows in both
                    // cases.
                    if (currentCaseList.size() == 0) {
                        if (LoginUtil.isUserLogin(getContext())) {
                            mEmptyView.setEmptyViewImageResourceGone();
                            mEmptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                            mEmptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                        } else {
                            mEmptyView.setEmptyViewImageResource(R.drawable.unlogin);
                            mEmptyView.setEmptyViewTitle(getString(R.string.more_function_after_login));
                            mEmptyView.setEmptyViewSubTitleGone();
                        }

                        pullToRefreshListView.setEmptyView(mEmptyView);
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                } catch (Exception e1) {
                    JLog.e("onError", e1.toString());
                }
            }

            @Override
            public void onNext(BaseResponse<List<DecorationCase>> response) {
                // The constant is the receiver of equals, so a null response code falls to the
                // else branch instead of throwing.
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    pagingCaseList = response.getData();
                    // Null data leaves the previous items in place. An empty list replaces them
                    // with nothing, so the no-likes view below shows.
                    if (pagingCaseList != null) {
                        currentCaseList.clear();
                        currentCaseList.addAll(pagingCaseList);
                        adapter.notifyDataSetChanged();
                    }
                    if (currentCaseList.size() == 0) {
                        mEmptyView.setEmptyViewImageResource(R.drawable.unlogin);
                        mEmptyView.setEmptyViewTitle(getString(R.string.no_like_case_title));
                        mEmptyView.setEmptyViewSubTitle(getString(R.string.no_like_case_subtitle));
                        pullToRefreshListView.setEmptyView(mEmptyView);

                    }
                } else {
                    // Any other code shows its description. Once no one is logged in, the list is
                    // emptied first so the logged-out view shows. Otherwise the description goes
                    // in the empty view when the list is empty, and in a toast when items are
                    // already shown.
                    if (!LoginUtil.isUserLogin(getContext())) {
                        currentCaseList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Example: logged in with 3 cases shown, the description is toasted and the 3
                    // stay visible; logged out, the list is cleared first, so the login prompt
                    // shows instead.
                    if (currentCaseList.size() == 0) {
                        if (LoginUtil.isUserLogin(getContext())) {
                            mEmptyView.setEmptyViewImageResource(R.drawable.unlogin);
                            mEmptyView.setEmptyViewTitle(response.getDescription());
                            mEmptyView.setEmptyViewSubTitleGone();
                        } else {
                            mEmptyView.setEmptyViewImageResource(R.drawable.unlogin);
                            mEmptyView.setEmptyViewTitle(getString(R.string.more_function_after_login));
                            mEmptyView.setEmptyViewSubTitleGone();
                        }

                        pullToRefreshListView.setEmptyView(mEmptyView);
                    } else {
                        ToastView.showAutoDismiss(getContext(), response.getDescription());
                    }
                }
            }
        });

    }

    @Override
    public void onPullDownRefresh() {
        // Ignored if a load is already running, because of the isRefreshing check.
        fetchDecorationCases();
    }

    @Override
    public void onPullUpRefresh() {
        //不做任何操作
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so a view created again registers without
        // duplicates.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 刷新数据
     *
     * @param event RefreshEvent
     */
    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        // Reloads the whole list; it has no paging, so this is the same full fetch as a pull down.
        fetchDecorationCases();
    }

    /**
     * 重新加载收藏的案例
     *
     * @param event AddFavNumCaseEvent
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        // Reloads the list so a case just added to or removed from the likes shows here.
        fetchDecorationCases();
    }
}
