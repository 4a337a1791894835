/*
 * A fragment that shows a paged, filterable list of decoration cases, with pull-down refresh,
 * pull-up load-more, favourite toggling and analytics reporting. onViewCreated must run initData
 * before loadCases, then builds the filter tabs from cached subject types or fetches them first.
 * queryParams is the one shared request map: loadCases rewrites its "page" entry and each filter
 * tab writes its own condition key into it. caseList backs the adapter and is handed whole to the
 * detail screen. Favourite requests post AddFavNumCaseEvent on EventBus, and onAddFavEvent adjusts
 * the counts in caseList.
 */
package android.decorate.cases.jiajuol.com.pages.cases;

import android.decorate.cases.jiajuol.com.JApplication;
import android.decorate.cases.jiajuol.com.R;
import android.decorate.cases.jiajuol.com.pages.adapter.DecorationCaseAdapter2;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.expandtab.PopOneGridView;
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
import com.android.jiajuol.commonlib.util.SubjectSPUtils;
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
 * 装修案例列表页面
 */
public class CaseFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

    private static final String TAG = CaseFragment.class.getSimpleName();
    /**
     * The two load modes passed to loadCases; only their distinctness matters, as they are
     * compared with == and never sent anywhere.
     */
    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x22;

    /**
     * Request parameters for the case list: action, page, page_size, plus one entry per filter
     * condition key once a filter tab has been used.
     */
    private HashMap<String, String> queryParams;

    /**
     * Items of the most recent successful response; loadCases sets it to null before each request,
     * so it never carries a stale page into a new one.
     */
    private List<DecorationCase> pageItems = new ArrayList<>();

    /**
     * The rows shown. The adapter holds this same list instance, so it is only cleared and
     * refilled, never replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<DecorationCase> caseList = new ArrayList<>();
    private DecorationCaseAdapter2 caseAdapter;

    private GalleryBiz galleryBiz;
    private DecorationCaseBiz caseBiz;

    private PullToRefreshListView pullRefreshListView;
    private ListView listView;
    private EmptyView emptyView;
    private HeadView headView;
    private ExpandTabView expandTabView;

    /**
     * Cache of the filter subject types; isHaveData decides whether tabs can be built at once or
     * must wait for loadSubjectTypes.
     */
    private SubjectSPUtils subjectSpUtils;

    /**
     * The love icon most recently tapped, set by onClick just before the favourite request that
     * reads it.
     */
    private View loveButton;

    /**
     * Analytics payload shared by every AnalyzeAgent call here: current page index and the style,
     * house-type and price filter ids.
     */
    private CustomEventData eventData = new CustomEventData();

    // mode PULL_DOWN_REFRESH reloads the first page, PULL_UP_LOAD_MORE loads the next page
    private void loadCases(final int mode) {
        // The spinner is shown up front and hidden by onCompleted on success or by onError, since
        // an Rx observer gets one or the other but not both.
        pullRefreshListView.setRefreshing(true);
        pageItems = null;
        // The page this request leaves in place if it fails, so a retry asks for the same page.
        final String shownPage = mode == PULL_DOWN_REFRESH ? "1" : queryParams.get("page");
        if (mode == PULL_DOWN_REFRESH) {
            queryParams.put("page", "1");
            eventData.setPage_index(queryParams.get("page"));
        } else {
            // Example: page "3" parses to 3 and becomes "4"; if the entry is missing or not a
            // number, the exception is logged and page 1 is requested instead.
            int page;
            try {
                page = Integer.parseInt(queryParams.get("page"));
                page = page + 1;
            } catch (Exception e) {
                page = 1;
                JLog.e(TAG, e.toString());
            }
            // Closes the analytics page-turn for the page just read and opens one for the next,
            // before the page index is advanced.
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
            queryParams.put("page", Integer.toString(page));
            eventData.setPage_index(queryParams.get("page"));
            AnalyzeAgent.getInstance().onPageEvent(getPageId(), "5");
        }
        // The observer reads the mode and shownPage captured from this call, so concurrent loads
        // each restore their own page.
        caseBiz.getSubjectList(queryParams, new Observer() {
            public void handleResponse(
                    BaseResponse<BaseListResponseData<DecorationCase>>
                            responseData) {
                // Restoring shownPage keeps "page" pointing at the last page actually loaded.
                // After a failed refresh the mode is left as the caller set it.
                if (!Constants.RESPONE_SUCCESS.equals(responseData.getCode())) {
                    queryParams.put("page", shownPage);
                    // A failed next page gives pulling down back, as a success does.
                    if (mode == PULL_UP_LOAD_MORE) pullRefreshListView.setMode(PullToRefreshBase.MODE_BOTH);
                }
                if (Constants.RESPONE_SUCCESS.equals(responseData.getCode())){
                    pageItems = responseData.getData().getList();
                    // End of data is detected before appending: with a server count of 40 and 40
                    // rows already shown, the next pull-up appends nothing, turns off pull-up and
                    // shows the no-more-data toast.
                    if (mode == PULL_UP_LOAD_MORE
                            && responseData.getData().getCount() == caseList.size()) {
                        pullRefreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
                        ToastView.showAutoDismiss(getContext(),
                                getString(R.string
                                        .no_more_data));
                    } else {
                        // Any other success turns both pull directions back on, undoing the
                        // single-direction mode set when the pull started.
                        pullRefreshListView.setMode(PullToRefreshBase.MODE_BOTH);
                        if (pageItems != null) {
                            if (mode == PULL_DOWN_REFRESH) {
                                // A refresh or filter change replaces the list; a load-more
                                // appends to it.
                                caseList.clear();
                            }
                            caseList.addAll(pageItems);
                            caseAdapter.notifyDataSetChanged();

                            if (mode == PULL_DOWN_REFRESH) {
                                if (caseList.size() > 0) {
                                    listView.smoothScrollToPosition(0);
                                }
                            }

                        }
                        // Shows the no-results view when the list is still empty after the
                        // response, for example when a filter matches nothing.
                        if (caseList.size() == 0) {
                            emptyView.setEmptyViewTitle
                                    (getResources().getString(R.string.filter_no_data));
                            emptyView.setEmptyViewSubTitleGone();
                            pullRefreshListView.setEmptyView(emptyView);
                        }
                    }
                }else if (caseList.size() == 0) {
                    // A failed response with nothing shown puts the server's description in the
                    // empty view; with rows already shown it is only toasted, keeping the list.
                    emptyView.setEmptyViewTitle
                            (responseData.getDescription());
                    emptyView.setEmptyViewSubTitleGone();
                    pullRefreshListView.setEmptyView(emptyView);
                } else {
                    ToastView.showAutoDismiss(getContext(), responseData.getDescription());
                }
            }

            @Override
            public void onCompleted() {
                // Ends the refresh animation after a successful stream; onError does this itself.
                pullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Same rollback as a failed response: the page number and, for load-more, both
                // pull directions are restored.
                queryParams.put("page", shownPage);
                if (mode == PULL_UP_LOAD_MORE) pullRefreshListView.setMode(PullToRefreshBase.MODE_BOTH);
                // Any exception while updating the views is logged rather than thrown, so the page
                // rollback above always holds.
                try {
                    pullRefreshListView.onRefreshComplete();
                    if (caseList.size() == 0) {
                        emptyView.setEmptyViewTitle
                                (getResources().getString(R.string.network_connect_failed));
                        emptyView.setEmptyViewSubTitle(getResources().getString
                                (R.string.network_connect_failed_tip));
                        pullRefreshListView.setEmptyView(emptyView);
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
                } catch (Exception ex) {
                    JLog.e("onError", ex.toString());
                }
            }

            @Override
            public void onNext(Object o) {
                // Each emitted item is a BaseResponse and is handled by handleResponse; the raw
                // Observer means this cast is unchecked.
                handleResponse((BaseResponse) o);
            }
        });

    }


    private void initHead(View rootView) {
        JLog.v(TAG, "initHead");
        // Header setup is skipped when the fragment has no activity; otherwise it shows only the
        // title.
        if (getActivity() != null) {
            headView = (HeadView) rootView.findViewById(R.id.head_view);
            headView.setBackgroundResource(R.color.color_headbackground);
            headView.setTitle("装修案例");
            headView.setRightOneBtnGone();
            headView.setRightTwoBtnGone();
            headView.setLeftBtnGone();
            headView.setRightTextGone();
        }
    }

    private void handleLoveClick(String subjectId) {
        // Only a logged-in user can change favourites; anyone else is sent to the login screen and
        // nothing is requested.
        if (LoginUtil.isUserLogin(getContext().getApplicationContext())) {
            toggleFavourite(subjectId);
        } else {
            LoginActivity.startActivity(getContext());
        }
    }

    private void initViews(View rootView) {
        pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview_cases);

        // Both directions start enabled; each pull then limits the mode to its own direction until
        // loadCases restores it.
        pullRefreshListView.setMode(PullToRefreshBase.MODE_BOTH);
        pullRefreshListView.setOnRefreshListener(this);

        emptyView = new EmptyView(getActivity());
        listView = pullRefreshListView.getRefreshableView();
        // The adapter is given caseList itself and this fragment as its click handler, which is
        // how love icon taps reach onClick.
        caseAdapter = new DecorationCaseAdapter2(getActivity(), caseList, this);
        listView.setAdapter(caseAdapter);
        // Returning false leaves the touch to the list, so scrolling and item clicks still work;
        // only ACTION_UP is logged.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        UmengEventUtil.onEvent(CaseFragment.this.getActivity(),
                                "slideCase");
                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmengEventUtil.onEvent(CaseFragment.this.getContext(), "TA_CASE_CLICK");
                // The detail screen gets the whole loaded list, the tapped position and the
                // current query, not just one case.
                DecorationDetailActivity.launch(getContext(), caseList,
                        position, queryParams, "case_list");
            }
        });

        expandTabView = (ExpandTabView) rootView.findViewById(R.id.expand_tab);

    }

    /**
     * Toggle favourite, add or remove favourite according the current status.
     */
    private void toggleFavourite(String subjectId) {
        // Whether to add or remove is decided from the locally stored loved state, not from the
        // server.
        if (SubjectLoveSPUtil.isSubjectLoved(getContext().getApplicationContext(),
                subjectId)) {
            removeFavourite(subjectId);
        } else {
            addFavourite(subjectId);
        }
    }

    /**
     * Remove favourite subject
     */
    private void removeFavourite(final String subjectId) {
        // This request's own button: a tap on another row meanwhile changes loveButton.
        final View button = loveButton;
        // The server identifies the favourite by subject id and the logged-in user's id.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_del");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        new MineBiz(getContext()).removeFavouriteSubject(params,
                new Subscriber() {
                    public void handleResponse(BaseResponse responseData) {
                        // On success the local loved record is dropped first, then the event
                        // lowers the shown count by one through onAddFavEvent.
                        if (Constants.RESPONE_SUCCESS.equals(responseData.getCode())) {
                            SubjectLoveSPUtil.removeOneSubject(JApplication
                                    .getInstance(), subjectId);
                            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
                        }else if (responseData.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {//未登录状态
                            LoginActivity.startActivityWithForceExit(getContext());
                        }
                        ToastView.showAutoDismiss(JApplication.getInstance(),
                                "" + responseData.getDescription());
                    }

                    @Override
                    public void onCompleted() {
                        // The button disabled in onStart is re-enabled on either completion or
                        // error, whichever ends the stream.
                        button.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        button.setClickable(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(JApplication
                                .getInstance(), e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onStart() {
                        // Disabling the button for the length of the request stops a second tap
                        // from sending a duplicate add or remove.
                        button.setClickable(false);
                    }
                });
    }

    /**
     * Must run before loadCases, which reads caseBiz and queryParams; paging always starts at page
     * 1.
     */
    private void initData() {
        caseBiz = new DecorationCaseBiz(JApplication.appContext);
        galleryBiz = new GalleryBiz(JApplication.appContext);

        queryParams = new HashMap<>();
        queryParams.put("action", "get_subject_list");
        queryParams.put("page", "1");
        queryParams.put("page_size", Constants.PAGE_SIZE);

        eventData.setPage_index("1");
    }

    @Override
	public String getPageId() {
        return "main_tab_case_list";
    }

    private void addFavourite(final String subjectId) {
        // This request's own button: a tap on another row meanwhile changes loveButton.
        final View button = loveButton;
        // Logged before the request, so the count includes taps whose request later fails.
        UmengEventUtil.onEvent(getContext(), "CASE_LIST_FAV_CLICK");
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_add");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        new MineBiz(getContext()).addFavouriteSubject(params,
                new Subscriber() {
                    public void handleResponse(BaseResponse responseData) {
                        // Mirror of removeFavourite: the subject is recorded locally and the shown
                        // count is raised by one.
                        if (Constants.RESPONE_SUCCESS.equals(responseData.getCode())) {
                            SubjectLoveSPUtil.putOneSubject(JApplication
                                    .getInstance(), subjectId);
                            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
                        }else if (responseData.getCode().equals(Constants.RESPONSE_NEED_RELOGIN)) {//未登录状态
                            LoginActivity.startActivityWithForceExit(getContext());
                        }
                        ToastView.showAutoDismiss(JApplication.getInstance(),
                                "" + responseData.getDescription());
                    }

                    @Override
                    public void onCompleted() {
                        button.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        button.setClickable(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(JApplication
                                .getInstance(), e);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onStart() {
                        // Same guard as in removeFavourite. button is the view onClick stored for
                        // this request.
                        button.setClickable(false);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics starts with every filter set to select-all, matching the unfiltered first
        // load.
        eventData.setStyle_id(Constants.FILTER_TYPE_SELECTALL);
        eventData.setHouse_type_id(Constants.FILTER_TYPE_SELECTALL);
        eventData.setPrice_id(Constants.FILTER_TYPE_SELECTALL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_case, container, false);
        // Registration lasts exactly as long as the view, matching the unregister in
        // onDestroyView, so onAddFavEvent never touches a destroyed view.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null before onViewCreated has run; otherwise rows are redrawn from
        // caseList in case its items changed while the fragment was not resumed.
        if (caseAdapter != null) {
            caseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: data and views first, then filter tabs from cache or network, then the
        // first page load.
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view);
        initHead(view);
        subjectSpUtils = new SubjectSPUtils(getContext());
        if (subjectSpUtils.isHaveData()) {
            initExpandTabs();
        } else {
            loadSubjectTypes();
        }
        loadCases(PULL_DOWN_REFRESH);
    }

    private void initExpandTabs() {
        // Each tab comes from a cached TypeBean; its condition key is the query parameter name its
        // selection is written to.
        TypeBean filterStyle = subjectSpUtils.getValueByKey("style_id");
        TypeBean filterType = subjectSpUtils.getValueByKey("house_type_id");
        TypeBean filterPrice = subjectSpUtils.getValueByKey("price_id");

        final String styleKey = filterStyle.getCondition_key();
        final String typeKey = filterType.getCondition_key();
        final String priceKey = filterPrice.getCondition_key();

        expandTabView.addItemToExpandTab(filterStyle.getGroup_name(), filterStyle
                .getCondition_list(), R.layout.item_find_case, new PopOneGridView
                .OnSelectListener() {
            @Override
            public void getValue(TypeList value) {
                String tab = value.getId();
                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                // An empty id means no filter: analytics records select-all while the empty id
                // itself is still written to the query.
                if (TextUtils.isEmpty(value.getId())) {
                    eventData.setStyle_id(Constants.FILTER_TYPE_SELECTALL);
                    UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_STYLE_02");
                } else {
                    eventData.setStyle_id(value.getId());
                    UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_STYLE_03");
                }
                // Only this tab's key changes, so the other filters stay in force for the new
                // query.
                queryParams.put(styleKey, tab);
                applyFilter();
            }

            @Override
            public void onPopShow() {
                UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_STYLE_01");
            }
        });

        expandTabView.addItemToExpandTab(filterType.getGroup_name(), filterType.getCondition_list
                (), R.layout.expand_tab_popview_item1_layout, new PopOneGridView
                .OnSelectListener() {
            @Override
            public void getValue(TypeList value) {
                String tab = value.getId();
                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                if (TextUtils.isEmpty(value.getId())) {
                    eventData.setHouse_type_id(Constants.FILTER_TYPE_SELECTALL);
                    UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_HOUSETYPE_02");
                } else {
                    eventData.setHouse_type_id(value.getId());
                    UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_HOUSETYPE_03");
                }
                queryParams.put(typeKey, tab);
                applyFilter();
            }

            @Override
            public void onPopShow() {
                UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_HOUSETYPE_01");
            }
        });

        // The price tab works like the other two, writing the selected id under the price
        // condition key and reloading from page 1.
        expandTabView.addItemToExpandTab(filterPrice.getGroup_name(), filterPrice
                .getCondition_list(), R.layout.expand_tab_popview_item1_layout, new PopOneGridView
                .OnSelectListener() {
            @Override
            public void getValue(TypeList value) {
                String tab = value.getId();
                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                if (TextUtils.isEmpty(value.getId())) {
                    eventData.setPrice_id(Constants.FILTER_TYPE_SELECTALL);
                    UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_PRICE_02");
                } else {
                    eventData.setPrice_id(value.getId());
                    UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_PRICE_03");
                }
                queryParams.put(priceKey, value.getId());
                applyFilter();
            }

            @Override
            public void onPopShow() {
                UmengEventUtil.onEvent(CaseFragment.this.getContext(), "CG_SET_PRICE_01");
            }
        });

    }

    private void loadSubjectTypes() {
        galleryBiz.getSubjectTypeListForHome(new Observer() {
            public void handleResponse(BaseResponse<List<TypeBean>> data) {
                // Only a successful, non-null result is cached and turned into tabs; failures are
                // ignored here and retried by the next pull-down.
                if (Constants.RESPONE_SUCCESS.equals(data.getCode()) && data.getData() != null) {
                    new SubjectSPUtils(getContext()).putData(data.getData());
                    initExpandTabs();
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }
        });
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPause);
        // Page-turn timing follows visibility: a start when shown and an end, with the current
        // event data, when hidden.
        if (visibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        } else {
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
        }
    }

    public void applyFilter() {
        try {
            // A clone is sent so clearing page_index for the filter event leaves the shared
            // eventData's page index untouched; a clone failure is printed and the reload still
            // happens.
            CustomEventData customEventData = (CustomEventData) eventData.clone();
            customEventData.setPage_index(null);
            AnalyzeAgent.getInstance().onCustomEvent("filter_case_list",
                    customEventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pull-up is disabled while the filtered first page loads, so load-more cannot run against
        // a query that is being replaced.
        pullRefreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        loadCases(PULL_DOWN_REFRESH);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownRefresh() {
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        // Pull-up is disabled for the duration of the refresh; a successful response turns both
        // directions back on.
        pullRefreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        loadCases(PULL_DOWN_REFRESH);
        // A refresh also retries fetching the filter types when none were cached, so the tabs can
        // appear later.
        if (!subjectSpUtils.isHaveData()) {
            loadSubjectTypes();
        }
    }

    @Override
    public void onPullUpRefresh() {
        // Pull-down is disabled while the next page loads; loadCases restores both directions on
        // success, failure or error, except when the end of the data is reached.
        pullRefreshListView.setMode(PullToRefreshBase.MODE_PULL_UP);
        loadCases(PULL_UP_LOAD_MORE);
    }

    @Override
    public void onClick(View view) {
        // The subject id comes from the view's tag_first tag; only the love icon id is handled.
        String id = (String) view.getTag(R.id.tag_first);
        switch (view.getId()) {
            case R.id.img_love:
                loveButton = view;
                handleLoveClick(id);
                break;
        }
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        // Every row whose subject id matches is updated. Example: status -1 on a count of "0"
        // gives -1, clamped to 0; status 1 on "7" gives "8". A count that is not a number makes
        // parseInt throw.
        for (int i = 0; i < caseList.size(); i++) {
            if (caseList.get(i).getSubject_id().equals(event.message)) {
                int fav = Integer.parseInt(caseList.get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    fav++;
                } else if (event.status == -1) {
                    fav = fav - 1;
                    fav = Math.max(0, fav);
                }
                caseList.get(i).setSubject_fav_nums(String.valueOf(fav));
            }
        }
        caseAdapter.notifyDataSetChanged();
    }

    public boolean collapsePopView() {
        // Passes through the expand tab view's result of trying to collapse its popup.
        if (expandTabView.onCollapsePopView()) {
            return true;
        } else {
            return false;
        }
    }

    public void refresh() {
        // Skipped while a load is running, so two requests never rewrite the page number at once.
        if (!pullRefreshListView.isRefreshing()) {
            AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
            AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
            if (listView != null) {
                listView.smoothScrollToPosition(0);
            }
            // Behaves like a pull-down refresh, but also scrolls to the top and does not retry
            // fetching the filter types.
            pullRefreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
            loadCases(PULL_DOWN_REFRESH);
        }
    }

}
