/*
 * Shows a paged, pull-to-refresh list of decoration cases fetched through DecorationCaseBiz, and
 * lets a logged-in user favorite or unfavorite a case from its row. The request map requestParams
 * carries the page number across calls. loadPage sets that number before each request and puts it
 * back when the request fails, while cases, the list the adapter draws, is cleared only by a
 * successful first-page load. Favorite changes go through MineBiz, are recorded locally in
 * SubjectLoveSPUtil and are posted as AddFavNumCaseEvent on EventBus, which onAddFavEvent receives
 * to adjust the shown counts. Page views and page turns are reported to AnalyzeAgent, with
 * pageEventData holding the current page index.
 */
package android.decorate.cases.jiajuol.com.pages.cases;

import android.content.Intent;
import android.decorate.cases.jiajuol.com.JApplication;
import android.decorate.cases.jiajuol.com.R;
import android.decorate.cases.jiajuol.com.pages.adapter.FindCaseAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.jiajuol.commonlib.pages.views.HeadView;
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

/**
 * Implements OnClickListener for the row buttons the adapter binds to it, and OnRefreshListener
 * for both pull directions of the list.
 */
public class FindCaseFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener{
    private static final String TAG = FindCaseFragment.class.getSimpleName();
    /**
     * Distinct values that only tell loadPage and its callbacks which kind of load is running.
     */
    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x22;

    private HeadView headView;

    private PullToRefreshListView pullListView;

    private EmptyView emptyView;

    private ListView listView;

    private FindCaseAdapter adapter;

    /**
     * Page most recently returned by the server; loadPage sets it to null first, so a successful
     * response without a list adds nothing to cases.
     */
    private List<DecorationCase> fetchedCases = new ArrayList<>();

    /**
     * The same list instance is handed to FindCaseAdapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced; row positions taken from view tags index into
     * it.
     */
    private List<DecorationCase> cases = new ArrayList<>();

    /**
     * Analytics payload whose page index is reported when a page view ends, so the index is
     * updated only after onTurnPageEnd has used the old one.
     */
    private CustomEventData pageEventData = new CustomEventData();

    /**
     * Built by initParams, which must run before the first loadPage; its "page" entry is changed
     * by loadPage and reset to "1" by every refresh, and the whole map is passed on to the detail
     * screen.
     */
    private HashMap<String, String> requestParams;

    /**
     * Row button of the last favorite tap, set by onClick before toggleFavoriteIfLoggedIn and
     * captured once by addFavorite or removeFavorite.
     */
    private View clickedView;

    // loadType PULL_DOWN_REFRESH reloads from the first page, PULL_UP_LOAD_MORE loads the next page
    private void loadPage(final int loadType) {
        // Shows the refresh indicator also for loads not started by a pull, such as the first load
        // from onViewCreated and refresh().
        pullListView.setRefreshing(true);
        fetchedCases = null;
        // The page this request leaves in place if it fails, so a retry asks for the same page.
        final String shownPage = loadType == PULL_DOWN_REFRESH ? "1" : requestParams.get("page");
        if (loadType == PULL_DOWN_REFRESH) {
            requestParams.put("page", "1");
            pageEventData.setPage_index(requestParams.get("page"));
        } else {
            int pageIndex = 1;
            try {
                // The next page is one past the stored one, e.g. "3" gives 4; if the stored value
                // cannot be parsed, the request asks for page 1.
                pageIndex = Integer.parseInt(requestParams.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            // The page view being left is closed with its old index before the index moves, then a
            // new page view is opened and page event "5" is recorded.
            AnalyzeAgent.getInstance().onTurnPageEnd(this.getPageId(), pageEventData);
            AnalyzeAgent.getInstance().onTurnPageStart(this.getPageId());
            requestParams.put("page", Integer.toString(pageIndex));
            pageEventData.setPage_index(requestParams.get("page"));
            AnalyzeAgent.getInstance().onPageEvent(this.getPageId(), "5");
        }

        DecorationCaseBiz biz = new DecorationCaseBiz(JApplication.appContext);
        biz.getFavoriteSubjectList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
                    @Override
                    public void onNext(
                            BaseResponse<BaseListResponseData<DecorationCase>> baseResponse) {
                        // E.g. a failed request for page 4 puts "3" back, and a failed refresh
                        // puts "1" back.
                        if (!Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                            requestParams.put("page", shownPage);
                            // A failed next page gives pulling down back, as a success does.
                            if (loadType == PULL_UP_LOAD_MORE) pullListView.setMode(PullToRefreshBase.MODE_BOTH);
                        }
                        if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                            fetchedCases = baseResponse.getData().getList();
                            // The server's total equals the rows already held, so the list is
                            // complete: e.g. a count of 40 with 40 cases shown turns pulling up
                            // off and appends none of the fetched items.
                            if (loadType == PULL_UP_LOAD_MORE && baseResponse.getData().getCount() == cases.size()) {
                                pullListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
                                ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
                            } else {
                                // More rows may follow, so both pull directions are allowed.
                                pullListView.setMode(PullToRefreshBase.MODE_BOTH);
                                if (fetchedCases != null) {
                                    if (loadType == PULL_DOWN_REFRESH) {
                                        // Old rows are dropped only here, after a successful first
                                        // page, so a failed refresh keeps the previous list on
                                        // screen.
                                        cases.clear();
                                    }

                                    cases.addAll(fetchedCases);
                                    adapter.notifyDataSetChanged();
                                    if (loadType == PULL_DOWN_REFRESH && cases.size() > 0) {
                                        // After a refresh the list returns to its first row.
                                        listView.smoothScrollToPosition(0);
                                    }
                                }

                                // An empty result swaps in the empty view with the no-data text.
                                if (cases.size() == 0) {
                                    emptyView.setEmptyViewTitle(getResources().getString(R.string.filter_no_data));
                                    emptyView.setEmptyViewSubTitleGone();
                                    pullListView.setEmptyView(emptyView);
                                }
                            }
                        } else {
                            // With nothing on screen, the server's message goes into the empty
                            // view; otherwise the rows stay and the message appears as a toast.
                            if (cases.size() == 0) {
                                emptyView.setEmptyViewTitle(baseResponse.getDescription());
                                emptyView.setEmptyViewSubTitleGone();
                                pullListView.setEmptyView(emptyView);
                            } else {
                                ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Ends the refresh indicator after a response; onError does the same for
                        // failures.
                        pullListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failure: the same rollback of the page number and pull
                        // mode as a failed response.
                        requestParams.put("page", shownPage);
                        if (loadType == PULL_UP_LOAD_MORE) pullListView.setMode(PullToRefreshBase.MODE_BOTH);
                        // Exceptions from these view and resource calls are logged rather than
                        // thrown out of the callback.
                        try {
                            pullListView.onRefreshComplete();
                            if (cases.size() == 0) {
                                emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                                emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                                pullListView.setEmptyView(emptyView);
                            }
                            ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
                        } catch (Exception ex) {
                            JLog.e("onError", ex.toString());
                        }
                    }
                });

    }

    /**
     * Fills in the head bar with a fixed title and all its buttons hidden; skipped when the
     * fragment has no activity.
     */
    private void initHead(View rootView) {
        JLog.v(TAG, "initHead");
        if (getActivity() != null) {
            headView = (HeadView)rootView.findViewById(R.id.head_view);
            headView.setBackgroundResource(R.color.color_headbackground);
            headView.setTitle("发现");
            headView.setRightOneBtnGone();
            headView.setRightTwoBtnGone();
            headView.setLeftBtnGone();
            headView.setRightTextGone();
        }
    }

    /**
     * Without a login, the login screen opens and no favorite request is sent, so the tap has to
     * be repeated after logging in.
     */
    private void toggleFavoriteIfLoggedIn(final String subjectId) {
        if (LoginUtil.isUserLogin(getContext().getApplicationContext()))
            toggleFavorite(subjectId);
        else
            LoginActivity.startActivity(getContext());
    }

    /**
     * Sets up the request for page 1 of the favorite subject list and the matching analytics page
     * index.
     */
    private void initParams() {
        requestParams = new HashMap<>();
        requestParams.put("action", "get_subject_favorite_list");
        requestParams.put("page", "1");
        requestParams.put("page_size", Constants.PAGE_SIZE);
        pageEventData.setPage_index(requestParams.get("page"));
    }

    private void initListView(View rootView) {
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.listview_cases);

        // Starts with pull down only; the first successful load switches to both directions, which
        // enables loading more.
        pullListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        pullListView.setOnRefreshListener(this);
        emptyView = new EmptyView(getActivity());
        listView = pullListView.getRefreshableView();
        // Passes this fragment as the click listener for row views, so their taps land in onClick.
        adapter = new FindCaseAdapter(getActivity(), cases, this);
        listView.setAdapter(adapter);
        // Reports a swipe event on each finger lift; returning false leaves scrolling and clicks
        // to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    UmengEventUtil.onEvent(getContext(), "slideFindCase");
                }
                return false;
            }
        });
    }

    private void toggleFavorite(final String subjectId) {
        // The locally stored liked state, which the onNext handlers below update, decides whether
        // this tap removes or adds; only adding sends the collection analytics event.
        if (SubjectLoveSPUtil.isSubjectLoved(getContext().getApplicationContext(), subjectId)) {
            removeFavorite(subjectId);
        } else {
            CustomEventData likeSubject = new CustomEventData();
            likeSubject.setId(subjectId);
            AnalyzeAgent.getInstance().onCustomEvent("collection_case", likeSubject);
            addFavorite(subjectId);
        }
    }

    /**
     * Deletes the subject from the user's favorites; the button stays unclickable from onStart
     * until onCompleted or onError, so one button cannot start a second request meanwhile.
     */
    private void removeFavorite(final String subjectId) {
        // This request's own button: a tap on another row meanwhile changes clickedView.
        final View button = clickedView;
        Map<String, String> options = new HashMap<>();
        options.put("action", "user_subject_del");
        options.put("subject_id", subjectId);
        options.put("user_base_id", LoginUtil.getUserId(mContext));

        MineBiz biz = new MineBiz(getContext());
        biz.removeFavouriteSubject(options, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                button.setClickable(true);
            }


            @Override
            public void onError(Throwable e) {
                button.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // Only a success changes the local liked state and posts a -1 count change, which
                // onAddFavEvent receives; a relogin code forces the user out to the login screen.
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    SubjectLoveSPUtil.removeOneSubject(JApplication.getInstance(), subjectId);
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
                } else if (response.getCode().equals(Constants.RESPONSE_NEED_RELOGIN))
                    LoginActivity.startActivityWithForceExit(getContext());
                // The server's description is shown whatever the code; a null description appears
                // as the text "null".
                ToastView.showAutoDismiss(JApplication.getInstance(), response.getDescription() + "");
            }

            @Override
            public void onStart() {
                button.setClickable(false);
            }
        });
    }

    /**
     * Adds the subject to the user's favorites, mirroring removeFavorite with a +1 count change on
     * success.
     */
    private void addFavorite(final String subjectId) {
        // This request's own button: a tap on another row meanwhile changes clickedView.
        final View button = clickedView;
        Map<String, String> options = new HashMap<>();
        options.put("action", "user_subject_add");
        options.put("subject_id", subjectId);
        options.put("user_base_id", LoginUtil.getUserId(mContext));
        MineBiz mineBiz = new MineBiz(getContext());
        mineBiz.addFavouriteSubject(options, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                button.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                button.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    SubjectLoveSPUtil.putOneSubject(JApplication.getInstance(), subjectId);
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
                } else if (response.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {
                    LoginActivity.startActivityWithForceExit(getContext());
                }
                ToastView.showAutoDismiss(JApplication.getInstance(), response.getDescription() + "");
            }

            @Override
            public void onStart() {
                button.setClickable(false);
            }
        });
    }

    /**
     * Reloads from page 1 when called from outside the fragment; it does nothing while a load is
     * already running, and limits the list to pull down until the response sets the mode.
     */
    public void refresh() {
        if (pullListView.isRefreshing()) return;
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageEventData);
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        if (listView != null) listView.smoothScrollToPosition(0);
        pullListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        loadPage(PULL_DOWN_REFRESH);
    }

    @Override
    public String getPageId() {
        return "main_tab_dynamic_case";
    }

    /**
     * Runs for each AddFavNumCaseEvent on the default bus, including those this fragment posts
     * itself; every row whose subject id matches has its count changed.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        for (int i=0; i<cases.size(); i++) {
            if (cases.get(i).getSubject_id().equals(event.message)) {
                int fav_num = Integer.parseInt(cases.get(i).getSubject_fav_nums());

                // Status 1 adds one and -1 subtracts one but not below zero, e.g. "0" with -1
                // stays "0"; any other status leaves the count unchanged.
                if (event.status == 1)
                    fav_num += 1;
                else if (event.status == -1) {
                    fav_num -= 1;
                    fav_num = Math.max(0, fav_num);
                }
                cases.get(i).setSubject_fav_nums(String.valueOf(fav_num));
            }
        }

        // Redraws even when no row matched.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_other_case, container, false);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and adapter exist.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadPage needs requestParams from initParams and the list, adapter and
        // empty view from initListView.
        initParams();
        initListView(view);
        initHead(view);
        loadPage(PULL_DOWN_REFRESH);
    }

    /**
     * Opens an analytics page view when the fragment becomes visible and closes it with the
     * current page index when it is hidden.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        } else {
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageEventData);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is read as the row's position in cases, and the view id picks the action:
        // favorite toggle, case detail, or the case author's collection.
        int position = (int)view.getTag();
        DecorationCase decorationCase = cases.get(position);
        switch (view.getId()) {
            case R.id.img_love:
                clickedView = view;
                toggleFavoriteIfLoggedIn(decorationCase.getSubject_id());
                break;
            case R.id.case_photo:
                // The detail screen gets the whole loaded list, the tapped position and the
                // current request parameters.
                DecorationDetailActivity.launch(getContext(), cases, position, requestParams, "dynamic_list");
                break;
            case R.id.user_photo:
                Intent intent = new Intent(getActivity(), OtherCollectionActivity.class);
                intent.putExtra("useid", decorationCase.getUser_base_id());
                intent.putExtra("username", decorationCase.getUser_nickname());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownRefresh() {
        // Closes the current analytics page view before a new one starts at page 1.
        AnalyzeAgent.getInstance().onTurnPageEnd(this.getPageId(), pageEventData);
        AnalyzeAgent.getInstance().onTurnPageStart(this.getPageId());

        // Pulling up is disabled until the response decides the next mode.
        pullListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        loadPage(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        // The mode is changed again by the response: pull down only at the end of the list, both
        // otherwise.
        pullListView.setMode(PullToRefreshBase.MODE_PULL_UP);
        loadPage(PULL_UP_LOAD_MORE);
    }
}
