/*
 * Lists, page by page in a pull-to-refresh list, the cases another user has collected, and lets
 * the signed-in viewer add or remove each case in their own favourites. requestParams holds the
 * query, including the current page as a string. requestCases either resets it to 1 or advances
 * it, sends the request, appends or replaces rows in caseList, and puts the old page back if the
 * request fails. The list's pull mode tracks loading: pull down only at first and after the last
 * page, pull up only while a next page loads, and both otherwise. A successful favourite change
 * posts AddFavNumCaseEvent on EventBus, and onAddFavEvent adjusts the shown count. onViewCreated
 * must read the user id, build the params and set up the views in that order before the first
 * request.
 */
package android.decorate.cases.jiajuol.com.pages.cases;

import android.decorate.cases.jiajuol.com.JApplication;
import android.decorate.cases.jiajuol.com.R;
import android.decorate.cases.jiajuol.com.pages.adapter.DecorationCaseAdapter2;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.views.EmptyView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.Subscriber;

public class OtherFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private static final String TAG = OtherFragment.class.getSimpleName();
    /**
     * Modes for requestCases; only the comparison between the two values matters.
     */
    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x22;

    /**
     * Analytics payload carrying the listed user id and current page index, sent whenever an
     * analytics page turn ends.
     */
    private CustomEventData pageEventData;

    /**
     * The heart button tapped last, set by onClick just before addFavourite or removeFavourite
     * reads it.
     */
    private View favView;

    private String userId;

    /**
     * Query for every list request, built in initRequestParams. It is also handed to
     * DecorationDetailActivity.launch together with caseList.
     */
    private HashMap<String, String> requestParams;

    /**
     * Items from the latest response only; set to null when a request starts.
     */
    private List<DecorationCase> pageList = new ArrayList<>();

    /**
     * All loaded pages in order, shared by reference with the adapter, so every change is followed
     * by notifyDataSetChanged.
     */
    private List<DecorationCase> caseList = new ArrayList<>();

    private PullToRefreshListView refreshListView;

    private ListView listView;

    private EmptyView emptyView;

    private DecorationCaseAdapter2 caseListAdapter;

    /** Kept so that a request still running when the view goes is cancelled. */
    private DecorationCaseBiz decorationCaseBiz;

    public OtherFragment() {
        // Created at construction so it exists before any lifecycle or visibility callback reports
        // with it.
        pageEventData = new CustomEventData();
    }

    private void loadUserId() {
        // Needs the arguments bundle that OtherCollectionActivity sets; without it getArguments
        // returns null and this throws.
        userId = getArguments().getString("useid");
    }

    // mode PULL_DOWN_REFRESH: reload from the first page, PULL_UP_LOAD_MORE: load the next page
    private void requestCases(final int mode) {
        // Shows the spinner for the first load from onViewCreated as well as for user pulls.
        refreshListView.setRefreshing(true);
        pageList = null;
        // The page this request leaves in place if it fails, so a retry asks for the same page.
        final String shownPage = mode == PULL_DOWN_REFRESH ? "1" : requestParams.get("page");
        if (mode == PULL_DOWN_REFRESH) {
            requestParams.put("page", "1");
            pageEventData.setPage_index(requestParams.get("page"));
        } else {
            // Example: page "3" becomes 4; a value that does not parse falls back to 1.
            int pageIndex;
            try {
                pageIndex = Integer.parseInt(requestParams.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
                pageIndex = 1;
            }
            // The previous analytics page is ended before the index is updated, so the end event
            // carries the old page number.
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageEventData);
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
            requestParams.put("page", Integer.toString(pageIndex));
            pageEventData.setPage_index(requestParams.get("page"));
            AnalyzeAgent.getInstance().onPageEvent(getPageId(), "5");//  5 - 用户加载下一页时埋此事件

        }
        // A new biz per request; the field then points at the newest one, which onDestroyView
        // cancels.
        decorationCaseBiz = new DecorationCaseBiz(JApplication.appContext);
        decorationCaseBiz.getSubjectList(requestParams, new Observer() {
            @Override
            public void onCompleted() {
                // rx delivers either onCompleted or onError, so onError also hides the spinner
                // itself.
                refreshListView.onRefreshComplete();
            }

            public void handleResponse(final BaseResponse<BaseListResponseData<DecorationCase>> response) {
                // Any non-success code restores the counter saved in shownPage; e.g. counter 2,
                // pull up sets 3, failure puts back 2, so the next pull up asks for page 3 again.
                if (!Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    requestParams.put("page", shownPage);
                    // A failed next page gives pulling down back, as a success does.
                    if (mode == PULL_UP_LOAD_MORE) refreshListView.setMode(PullToRefreshBase.MODE_BOTH);
                }
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    pageList = response.getData().getList();
                    // End of data: the server's total equals the rows already shown, e.g. total 40
                    // with 40 shown. Pull up is turned off, a toast is shown and this page is not
                    // appended.
                    if (mode == PULL_UP_LOAD_MORE && response.getData().getCount() == caseList.size()) {
                        refreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
                        ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
                    } else {
                        refreshListView.setMode(PullToRefreshBase.MODE_BOTH);
                        // The response may carry no list; the rows then stay as they were.
                        if (pageList != null) {
                            if (mode == PULL_DOWN_REFRESH) {
                                // A refresh clears the old rows first, so page 1 replaces the list
                                // instead of adding to it.
                                caseList.clear();
                            }
                            caseList.addAll(pageList);
                            caseListAdapter.notifyDataSetChanged();

                            if (mode == PULL_DOWN_REFRESH && caseList.size() > 0) {
                                listView.smoothScrollToPosition(0);
                            }
                        }
                        // A successful but empty result shows the no-data text, not a network
                        // message.
                        if (caseList.size() == 0) {
                            emptyView.setEmptyViewTitle(getResources().getString(R.string.filter_no_data));
                            emptyView.setEmptyViewSubTitleGone();
                            refreshListView.setEmptyView(emptyView);
                        }
                    }
                } else if (caseList.size() == 0) {
                    // On failure with no rows shown, the server's description fills the empty
                    // view; with rows shown it is only a toast, so the rows stay visible.
                    emptyView.setEmptyViewTitle(response.getDescription());
                    emptyView.setEmptyViewSubTitleGone();
                    refreshListView.setEmptyView(emptyView);
                } else {
                    ToastView.showAutoDismiss(getContext(), response.getDescription());
                }

            }

            @Override
            public void onError(final Throwable e) {
                // A network error restores the page just as a failure code does.
                requestParams.put("page", shownPage);
                if (mode == PULL_UP_LOAD_MORE) refreshListView.setMode(PullToRefreshBase.MODE_BOTH);
                // getResources throws once the fragment is detached; the catch logs that instead
                // of crashing when the error arrives late.
                try {
                    refreshListView.onRefreshComplete();
                    if (caseList.size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                        emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                        refreshListView.setEmptyView(emptyView);
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
                } catch (Exception e1) {
                    JLog.e("onError", e1.toString());
                }
            }

            @Override
            public void onNext(Object o) {
                // The Observer is raw, so each emitted item is cast to BaseResponse here.
                handleResponse((BaseResponse) o);
            }
        });
    }

    private void initViews(final View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_cases);
        // The first load may only be pulled down; the first successful response enables pull up
        // with MODE_BOTH.
        refreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        refreshListView.setOnRefreshListener(this);
        emptyView = new EmptyView(getActivity());
        listView = refreshListView.getRefreshableView();
        // The adapter gets this fragment as its click listener, which routes heart taps to
        // onClick.
        caseListAdapter = new DecorationCaseAdapter2(getActivity(), caseList, this);
        listView.setAdapter(caseListAdapter);

        // 当listview 滑动时，发送该事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Logged only when the user starts dragging by touch, not when a fling continues.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    UmengEventUtil.onEvent(getContext(), "TA_CASE_DRAGGING");
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // 当Listview 停止滑动时，发送该事件
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    UmengEventUtil.onEvent(getContext(),"slideHisCollection");
                }
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
                UmengEventUtil.onEvent(getContext(), "TA_CASE_CLICK");
                // TA的收藏点击效果图直接活动详情
                DecorationDetailActivity.launch(getContext(), caseList, position, requestParams, "user_case_list");
            }
        });
    }

    @Override
    public String getPageId() {
        // Fixed id for analytics here; OtherCollectionActivity also uses it as its touch-down page
        // id.
        return "user_favorite_case_list";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_other_case, container, false);
        UmengEventUtil.onEvent(getContext(),"hisCollection");
        // Paired with unregister in onDestroyView; EventBus throws if the same object registers
        // twice, so a second register needs that unregister first.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user id must be loaded before initRequestParams uses it, and the views must exist
        // before requestCases touches refreshListView.
        loadUserId();
        initRequestParams();
        initViews(view);
        requestCases(PULL_DOWN_REFRESH);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // onViewCreated always starts a request, so decorationCaseBiz is set by the time the view
        // is destroyed.
        decorationCaseBiz.unsubscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        // Every row with the matching subject id is updated, so duplicates of a case stay in step.
        for (int i = 0; i < caseList.size(); i++) {
            if (caseList.get(i).getSubject_id().equals(event.message)) {
                // The count must be a decimal string; parseInt throws otherwise.
                int favnum = Integer.parseInt(caseList.get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    favnum++;
                } else if (event.status == -1) {
                    // Example: "3" with status -1 gives 2, and "0" with -1 stays 0 because of the
                    // clamp; any other status writes the count back unchanged.
                    favnum--;
                    favnum = Math.max(0, favnum);
                }
                caseList.get(i).setSubject_fav_nums(String.valueOf(favnum));
            }
        }
        // Refreshes once after the loop, even when no row matched.
        caseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownRefresh() {
        // requestCases(PULL_DOWN_REFRESH) does not turn the analytics page itself, unlike the
        // next-page path, so the turn happens here.
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageEventData);
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        // Turning off pull up while the first page reloads stops a next-page load from running at
        // the same time.
        refreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        requestCases(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        // On a success code, handleResponse later resets this mode to pull down only or both.
        refreshListView.setMode(PullToRefreshBase.MODE_PULL_UP);
        requestCases(PULL_UP_LOAD_MORE);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Visibility starts and ends the analytics page so time is counted only while the list is
        // on screen.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        } else {
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageEventData);
        }
    }

    /**
     * Must run after loadUserId, since both the query and the analytics data take userId.
     */
    private void initRequestParams() {
        requestParams = new HashMap<>();
        requestParams.put("action", "get_user_subject_list");
        requestParams.put("page", "1");
        requestParams.put("page_size", Constants.PAGE_SIZE);
        requestParams.put("user_base_id",userId);
        pageEventData.setUser_id(userId);
        pageEventData.setPage_index("1");

    }

    @Override
    public void onClick(final View view) {
        // Expects the adapter to have put the subject id in the view's tag_first tag.
        String subjectId = (String) view.getTag(R.id.tag_first);
        // Only the heart button is handled; taps on other views are ignored.
        switch (view.getId()) {
            case R.id.img_love:
                favView = view;
                onFavouriteClick(subjectId);
                break;
        }
    }

    private void onFavouriteClick(final String subjectId) {
        // A viewer who is not logged in is sent to login, and no favourite changes.
        if (LoginUtil.isUserLogin(getContext().getApplicationContext())) {
            toggleFavourite(subjectId);
        } else {
            LoginActivity.startActivity(getContext());
        }
    }

    private void toggleFavourite(final String subjectId) {
        // The locally stored loved state decides the direction; the collection_case analytics
        // event is sent only when adding.
        if (SubjectLoveSPUtil.isSubjectLoved(getContext().getApplicationContext(), subjectId)) {
            removeFavourite(subjectId);
        } else {
            CustomEventData customEventData = new CustomEventData();
            customEventData.setId(subjectId);
            AnalyzeAgent.getInstance().onCustomEvent("collection_case", customEventData);
            addFavourite(subjectId);
        }
    }

    private void removeFavourite(final String subjectId) {
        // This request's own button: a tap on another row meanwhile changes favView.
        final View button = favView;
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_del");
        params.put("subject_id", subjectId);
        // The viewer's own user id, not the userId of the user whose list is shown.
        params.put("user_base_id", LoginUtil.getUserId(getContext()));


        MineBiz mineBiz = new MineBiz(getContext());
        mineBiz.removeFavouriteSubject(params, new Subscriber() {
            public void handleResponse(final BaseResponse response) {
                // The local store is updated before the event, so a later toggle sees the case as
                // no longer loved; the -1 status lowers the shown count.
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    SubjectLoveSPUtil.removeOneSubject(JApplication.getInstance(), subjectId);
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
                } else if (response.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                    // This code sends the viewer to login with forced exit, and the toast below
                    // still shows the description.
                    LoginActivity.startActivityWithForceExit(getContext());
                }
                ToastView.showAutoDismiss(JApplication.getInstance(), "" + response.getDescription());
            }

            @Override
            public void onCompleted() {
                button.setClickable(true);
            }

            @Override
            public void onError(final Throwable e) {
                button.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            @Override
            public void onStart() {
                // The button stays disabled from the start of the request until onCompleted or
                // onError, so repeated taps cannot send duplicate requests.
                button.setClickable(false);
            }
        });

    }

    private void addFavourite(final String subjectId) {
        // This request's own button: a tap on another row meanwhile changes favView.
        final View button = favView;
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_add");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        MineBiz mineBiz = new MineBiz(getContext());
        mineBiz.addFavouriteSubject(params, new Subscriber() {
            public void handleResponse(final BaseResponse response) {
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    SubjectLoveSPUtil.putOneSubject(JApplication.getInstance(), subjectId);
                    // Status 1 makes onAddFavEvent raise the shown count for this case by one.
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
                } else if (response.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                    LoginActivity.startActivityWithForceExit(getContext());
                }
                ToastView.showAutoDismiss(JApplication.getInstance(), "" + response.getDescription());
            }

            @Override
            public void onCompleted() {
                button.setClickable(true);
            }

            @Override
            public void onError(final Throwable e) {
                button.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            @Override
            public void onStart() {
                // As in removeFavourite, the captured button stays disabled until the request
                // ends.
                button.setClickable(false);
            }
        });
    }
}
