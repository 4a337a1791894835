/*
 * Shows a paged, pull-to-refresh list of the users tied to one subject, whose id arrives as the
 * "picID" fragment argument and is sent with every request through
 * DecorationCaseBiz.getSubjectUserList. loadPage follows the same scheme as the case list. The
 * "page" entry of requestParams is set before each request and put back on failure, users is
 * cleared only by a successful first-page load, and the pull mode decides whether more pages can
 * be requested. Tapping a row opens that user's collection screen, and page views and page turns
 * are reported to AnalyzeAgent, with pageEventData carrying the subject id and page index.
 */
package android.decorate.cases.jiajuol.com.pages.cases;

import android.content.Intent;
import android.decorate.cases.jiajuol.com.JApplication;
import android.decorate.cases.jiajuol.com.R;
import android.decorate.cases.jiajuol.com.pages.ShowFragmentActivity;
import android.decorate.cases.jiajuol.com.pages.adapter.LikeUserListAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.views.EmptyView;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class LikeUserFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    private static final String TAG = LikeUserFragment.class.getSimpleName();
    /**
     * Distinct values that only tell loadPage and its callbacks which kind of load is running.
     */
    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x22;
    private HeadView headView;



    private PullToRefreshListView pullListView;

    private ListView listView;

    private EmptyView emptyView;
    private LikeUserListAdapter adapter;
    /**
     * Last page returned; set to null at the start of each load, so a successful response without
     * a list appends nothing.
     */
    private List<LikeUserList> fetchedUsers = new ArrayList<>();
    /**
     * Shared with LikeUserListAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<LikeUserList> users = new ArrayList<>();

    /**
     * Analytics payload with the subject id and the current page index, reported when a page view
     * ends.
     */
    private CustomEventData pageEventData = new CustomEventData();

    /**
     * Holds the subject id and the page counter that loadPage advances and restores.
     */
    private Map<String, String> requestParams;
    private String subjectId;

    /**
     * The head bar belongs to the hosting activity, which is cast to ShowFragmentActivity; its
     * left button closes that activity.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        if (getActivity() != null) {
            headView = ((ShowFragmentActivity) getActivity()).getHeadView();
            headView.setBackgroundResource(R.color.color_headbackground);
            headView.setTitle("");
            headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {

                @Override
                public void onClick(View v) {
                    LikeUserFragment.this.getActivity().finish();
                }

            });
        }
    }

    // loadType PULL_DOWN_REFRESH reloads from the first page, PULL_UP_LOAD_MORE loads the next page
    private void loadPage(final int loadType) {
        // Shows the refresh indicator also for the first load started from onViewCreated.
        pullListView.setRefreshing(true);
        fetchedUsers = null;
        // The page this request leaves in place if it fails, so a retry asks for the same page.
        final String shownPage = loadType == PULL_DOWN_REFRESH ? "1" : requestParams.get("page");
        if (loadType == PULL_DOWN_REFRESH) {
            requestParams.put("page", "1");
            pageEventData.setPage_index(requestParams.get("page"));
        } else {
            int pageIndex = 1;
            try {
                // One past the stored page, e.g. "2" gives 3; an unreadable value falls back to
                // page 1.
                pageIndex = Integer.parseInt(requestParams.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            // The page view being left ends with the old index before the index is advanced and a
            // new view starts.
            AnalyzeAgent.getInstance().onTurnPageEnd(this.getPageId(), pageEventData);
            AnalyzeAgent.getInstance().onTurnPageStart(this.getPageId());
            requestParams.put("page", Integer.toString(pageIndex));
            pageEventData.setPage_index(requestParams.get("page"));
            AnalyzeAgent.getInstance().onPageEvent("details_case_user_list", "5");
        }

        DecorationCaseBiz biz = new DecorationCaseBiz(JApplication.appContext);
        biz.getSubjectUserList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<LikeUserList>>>() {
                    @Override
                    public void onNext(
                            BaseResponse<BaseListResponseData<LikeUserList>> baseResponse) {
                        // E.g. a failed request for page 3 leaves "2" stored, so the next pull up
                        // asks for page 3 again.
                        if (!Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                            requestParams.put("page", shownPage);
                            // A failed next page gives pulling down back, as a success does.
                            if (loadType == PULL_UP_LOAD_MORE) pullListView.setMode(PullToRefreshBase.MODE_BOTH);
                        }
                        if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                            fetchedUsers = baseResponse.getData().getList();
                            // The server's total already equals the users held, so nothing is
                            // appended and pulling up is turned off, e.g. a count of 25 with 25
                            // users shown.
                            if (loadType == PULL_UP_LOAD_MORE && baseResponse.getData().getCount() == users.size()) {
                                pullListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
                                ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
                            } else {
                                pullListView.setMode(PullToRefreshBase.MODE_BOTH);
                                if (fetchedUsers != null) {
                                    // Clearing waits for a successful first page, so a failed
                                    // refresh leaves the old rows visible.
                                    if (loadType == PULL_DOWN_REFRESH)
                                        users.clear();

                                    users.addAll(fetchedUsers);
                                    adapter.notifyDataSetChanged();
                                    if (loadType == PULL_DOWN_REFRESH && users.size() > 0)
                                        listView.smoothScrollToPosition(0);
                                }

                                // No users at all: the empty view shows the no-data text.
                                if (users.size() == 0) {
                                    emptyView.setEmptyViewTitle(getResources().getString(R.string.filter_no_data));
                                    emptyView.setEmptyViewSubTitleGone();
                                    pullListView.setEmptyView(emptyView);
                                }
                            }
                        } else {
                            // The error text goes into the empty view when nothing is shown,
                            // otherwise into a toast over the existing rows.
                            if (users.size() == 0) {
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
                        // Ends the refresh indicator after a response; onError ends it for
                        // failures.
                        pullListView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failure gets the same page and mode rollback as a
                        // failed response.
                        requestParams.put("page", shownPage);
                        if (loadType == PULL_UP_LOAD_MORE) pullListView.setMode(PullToRefreshBase.MODE_BOTH);
                        // Exceptions from these view and resource calls are logged instead of
                        // leaving the callback.
                        try {
                            pullListView.onRefreshComplete();
                            if (users.size() == 0) {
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

    private void initListView(View rootView) {
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);

        // Starts with pull down only; a successful first load enables pulling up.
        pullListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        pullListView.setOnRefreshListener(this);
        emptyView = new EmptyView(getActivity());

        listView = pullListView.getRefreshableView();
        adapter = new LikeUserListAdapter(getActivity(), users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row view's tags are read as the user id and nickname and passed to the
                // collection screen.
                String userId = (String) view.getTag(R.id.tag_first);
                String username = (String) view.getTag(R.id.tag_second);

                Intent intent = new Intent(getActivity(), OtherCollectionActivity.class);
                intent.putExtra("useid", userId);
                intent.putExtra("username", username);
                startActivity(intent);
            }
        });
    }

    /**
     * Without arguments subjectId is still null here and goes into the request map and the
     * analytics data as null.
     */
    private void initParams() {
        requestParams = new HashMap<>();
        requestParams.put("action", "get_subject_user_list");
        requestParams.put("page", "1");
        requestParams.put("page_size", Constants.PAGE_SIZE);
        requestParams.put("subject_id", subjectId);
        pageEventData.setId(subjectId);
        pageEventData.setPage_index(requestParams.get("page"));
    }

    @Override
    public String getPageId() {
        return "details_case_user_list";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_user_list, container, false);
    }

    @Override
    public void onPullDownRefresh() {
        // Closes the current analytics page view before the reload starts a new one at page 1.
        AnalyzeAgent.getInstance().onTurnPageEnd(this.getPageId(), pageEventData);
        AnalyzeAgent.getInstance().onTurnPageStart(this.getPageId());

        // Pulling up is disabled until the response sets the next mode.
        pullListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        loadPage(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        // The response sets the mode again: pull down only when the list is complete, both
        // otherwise.
        pullListView.setMode(PullToRefreshBase.MODE_PULL_UP);
        loadPage(PULL_UP_LOAD_MORE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before initParams, which copies subjectId into the request and the analytics
        // data.
        if (getArguments() != null)
            subjectId = getArguments().getString("picID");
        initParams();
        initListView(view);
        initHead();
        loadPage(PULL_DOWN_REFRESH);
    }

    /**
     * Opens an analytics page view on becoming visible and closes it with the current page index
     * when hidden.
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
}
