/*
 * An Android screen for searching decoration cases by keyword. While no results are shown it
 * displays hot keywords and saved search history; once a search returns items it switches to a
 * pull-to-refresh result list. Each way of starting a search (the search button, a hot word, a
 * history row, a pull gesture) goes through searchSubjectsByKeyWord. That method rewrites the
 * shared params map and sends a GalleryBiz request. fetchSubjectsFinished then merges the returned
 * page into searchGallerySubjects and unlocks the isRefreshing guard. Favourite-count events
 * arrive through EventBus between onCreate and onDestroy and update the shown counts in place.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.adapter.DecorationCaseAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SubjectKeyWordHistorySPUtil;
import com.android.jiajuol.commonlib.util.SubjectKeyWordSPUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class SearchSubjectBaseActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener {

    /**
     * Action codes passed to searchSubjectsByKeyWord and kept in globalAction: 19 restarts at page
     * 1 and replaces the list, 18 asks for the next page and appends it.
     */
    private static final int PULL_UP_LOAD_MORE = 18;

    private static final int PULL_DOWN_REFRESH = 19;

    private static final int FETCH_KEYWORDS = 17;

    /**
     * Backing list of the result adapter. It grows page by page, is cleared by a page-1 search or
     * by fetchSearchKeywords, and is handed whole to the detail screen.
     */
    private List<DecorationCase> searchGallerySubjects = new ArrayList<DecorationCase>();

    private PullToRefreshListView pullToRefreshListView;

    private ListView listView;
    // 动作-下拉刷新或者上拉加载
    private int globalAction;
    private DecorationCaseAdapter searchGalleryAdapter;

    private List<String> onlineKeywords = new ArrayList<>();

    private List<String> historyKeyWords = new ArrayList<>();

    private KeyWordAdapter keyWordadapter;

    private SearchHistoryAdapter hisrotyKeywordAdapter;

    /**
     * Holds only the page from the latest successful response. It is reset to null before each
     * request, so a failed request appends nothing.
     */
    private List<DecorationCase> pagingGallerySubjects;

    private View search_input_view;

    private ImageView search_back;

    private EditText search_edit;

    private ImageButton search_delete;

    private TextView start_search;

    /**
     * True from the start of a request until fetchSubjectsFinished; while it is set, further
     * search calls do nothing beyond logging their Umeng event.
     */
    private boolean isRefreshing;

    /**
     * Request parameters shared by every search: action and page_size are fixed here, while q and
     * page are rewritten by each request. The same map is passed to the detail screen.
     */
    private HashMap<String, String> params;

    private GridView gridview_keyword;

    private View rl_searchkey;

    private ListView listview_search_history;

    /**
     * Analytics payload that each search updates with its keyword and page index; it is reported
     * whenever a page turn ends.
     */
    private CustomEventData eventData = new CustomEventData();

    protected int getContentViewID() {
        return R.layout.activity_subject_search;
    }

    @Override
    protected String getPageId() {
        return "search_case";
    }

    /**
     * Starts the screen with a plain Intent; this class reads no extras from it.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchSubjectBaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // params must exist before any search or item click can read it, so it is built before the
        // views.
        initParams();
        initViews();

        // Registered after the views exist, so the adapter is ready when a favourite event
        // arrives.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        initKeywordViews();
        initSearchViews();

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_search_result);
        // Pull-down only at first; pulling up to load more is enabled by fetchSubjectsFinished
        // after a search completes.
        pullToRefreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        searchGalleryAdapter = new DecorationCaseAdapter(this, searchGallerySubjects);
        listView.setAdapter(searchGalleryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                // Passes the full accumulated list, the tapped index, the current params map and
                // the page id.
                DecorationDetailActivity.startActivity(getApplicationContext(), searchGallerySubjects, position, params, "search_case");
            }
        });

    }

    private void initSearchViews() {
        search_input_view = findViewById(R.id.search_input_view);
        search_input_view.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        search_back = (ImageView) search_input_view.findViewById(R.id.search_back);
        search_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchSubjectBaseActivity.this.finish();
            }
        });
        search_edit = (EditText) search_input_view.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(mTextWatcher);

        search_delete = (ImageButton) search_input_view.findViewById(R.id.search_delete);
        search_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the text also fires mTextWatcher, which calls fetchSearchKeywords for
                // empty text as well.
                search_edit.setText("");
                fetchSearchKeywords();
            }
        });

        start_search = (TextView) findViewById(R.id.start_search);
        start_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is ignored; otherwise the word is saved to
                // history before the request is sent.
                if (StringUtils.isNotBlank(search_edit.getText())) {
                    // Ends the current analytics page with the old keyword data and opens a new
                    // one, so each search is recorded as its own page.
                    AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                    UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_BEGIN");
                    SubjectKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), search_edit.getText().toString());
                    searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                    // Sent after searchSubjectsByKeyWord, which has already put the new keyword
                    // into eventData.
                    sendCustomSearch();
                }
            }
        });

    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "search_subject");
        params.put("page_size", Constants.PAGE_SIZE);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change, including the setText calls in the click handlers. Non-empty
            // text only shows the clear button; empty text hides it and rebuilds the keyword
            // panel, which also wipes the current results.
            if (s.toString().length() != 0) {
                JLog.v(TAG, "onTextChanged, textLength != 0");
                search_delete.setVisibility(View.VISIBLE);
            } else {
                search_delete.setVisibility(View.GONE);
                fetchSearchKeywords();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initKeywordViews() {
        rl_searchkey = findViewById(R.id.rl_searchkey);
        gridview_keyword = (GridView) findViewById(R.id.gridview_keyword);
        keyWordadapter = new KeyWordAdapter(this, onlineKeywords);
        gridview_keyword.setAdapter(keyWordadapter);
        gridview_keyword.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {


                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onTurnPageStart(getPageId());

                UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_01");
                SubjectKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), onlineKeywords.get(position));

                // The text is set first because a page-1 search reads its keyword from the edit
                // box.
                search_edit.setText(onlineKeywords.get(position));
                searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });

        listview_search_history = (ListView) findViewById(R.id.listview_search_history);
        int dimen = getResources().getDimensionPixelSize(R.dimen.dimen_5);
        // The header and footer are each added only when none exists yet, so running this again
        // adds no duplicate rows.
        if (listview_search_history.getHeaderViewsCount() == 0) {
            TextView headView = new TextView(this);

            headView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            // The left padding is three times the others, which indents the header text.
            headView.setPadding(dimen * 3, dimen, dimen, dimen);
            headView.setText("搜索历史");
            headView.setTextColor(getResources().getColor(R.color.color_9f9f9f));
            headView.setBackgroundColor(getResources().getColor(R.color.color_EBEBEB));
            listview_search_history.addHeaderView(headView);
        }
        if (listview_search_history.getFooterViewsCount() == 0) {
            TextView footerView = new TextView(this);
            footerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            footerView.setPadding(dimen, dimen, dimen, dimen);
            footerView.setGravity(Gravity.CENTER);
            footerView.setText("清除历史记录");
            footerView.setTextColor(getResources().getColor(R.color.color_d6d6d6));
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_03");
                    // Saved history is deleted, then the panel is rebuilt; with an empty history
                    // the list gets hidden.
                    SubjectKeyWordHistorySPUtil.deleteAll(getApplicationContext());
                    fetchSearchKeywords();
                }
            });
            listview_search_history.addFooterView(footerView);
        }


        listview_search_history.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                // Position 0 is the header row, so history entries are offset by one: a tap on
                // position 3 reads historyKeyWords.get(2).
                if (position != 0) {

                    AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onTurnPageStart(getPageId());

                    UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_02");
                    search_edit.setText(historyKeyWords.get(position - 1));
                    searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }
            }
        });


        hisrotyKeywordAdapter = new SearchHistoryAdapter(this, historyKeyWords);
        listview_search_history.setAdapter(hisrotyKeywordAdapter);


        if (rl_searchkey != null) {
            // Posted so it runs after initViews has finished. fetchSearchKeywords touches
            // searchGalleryAdapter and pullToRefreshListView, and neither exists yet when this
            // method runs.
            rl_searchkey.post(new Runnable() {
                @Override
                public void run() {
                    fetchSearchKeywords();
                }
            });
        }

    }

    /**
     * Rebuilds the keyword panel. It clears the results, reloads history from preferences, and
     * then takes hot words from the saved copy or, if that is empty, from the server. Either path
     * ends in fetchKeywordsFinished.
     */
    private void fetchSearchKeywords() {

        searchGallerySubjects.clear();
        searchGalleryAdapter.notifyDataSetChanged();

        historyKeyWords.clear();
        historyKeyWords.addAll(SubjectKeyWordHistorySPUtil.getAllWords(getApplicationContext()));


        List<String> onlineKeys = SubjectKeyWordSPUtil.getAllWords(getApplicationContext());
        // A non-empty saved list skips the network, so this method fetches hot words only while
        // the saved list is empty.
        if (onlineKeys.size() > 0) {
            onlineKeywords.clear();
            onlineKeywords.addAll(onlineKeys);
            fetchKeywordsFinished();
        } else {
            GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
            galleryBiz.getSearchSubjectHotKeyWords(new Subscriber<BaseResponse<List<String>>>() {
                @Override
                public void onCompleted() {
                    // The panel is laid out on both completion and error, so a failed request
                    // still shows history with whatever hot words are present.
                    fetchKeywordsFinished();
                }

                @Override
                public void onError(Throwable e) {
                    fetchKeywordsFinished();
                }

                @Override
                public void onNext(BaseResponse<List<String>> listBaseResponse) {
                    // A non-success code leaves both the list and the saved copy untouched.
                    // Success with null data clears the list and saves an empty list, so the next
                    // call fetches again.
                    if (Constants.RESPONE_SUCCESS.equals(listBaseResponse.getCode())) {
                        onlineKeywords.clear();
                        if (listBaseResponse.getData() != null) {
                            onlineKeywords.addAll(listBaseResponse.getData());
                        }
                        SubjectKeyWordSPUtil.saveAllWords(getApplicationContext(), onlineKeywords);
                    }
                }
            });
        }
    }

    /**
     * Results take precedence: if any exist, the list is shown and the panel hidden. Otherwise the
     * panel is shown, and each section within it is hidden when its list is empty.
     */
    private void fetchKeywordsFinished() {
        if (searchGallerySubjects.size() > 0) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            rl_searchkey.setVisibility(View.GONE);
            return;
        }

        pullToRefreshListView.setVisibility(View.GONE);
        rl_searchkey.setVisibility(View.VISIBLE);

        if (onlineKeywords.size() > 0) {
            gridview_keyword.setVisibility(View.VISIBLE);
            keyWordadapter.notifyDataSetChanged();
        } else {
            gridview_keyword.setVisibility(View.GONE);
        }


        if (historyKeyWords.size() > 0) {
            listview_search_history.setVisibility(View.VISIBLE);
            hisrotyKeywordAdapter.notifyDataSetChanged();
        } else {
            listview_search_history.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page; onResume starts a new one, matching the end/start pairs placed
        // around each search.
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        // Entries are matched on subject id against event.message, and every matching entry is
        // updated, not just the first.
        for (int i = 0; i < searchGallerySubjects.size(); i++) {
            if (searchGallerySubjects.get(i).getSubject_id().equals(event.message)) {
                // Counts are stored as strings, so they are parsed, adjusted and written back.
                // Status 1 adds one, status -1 subtracts one with a floor of 0 (a "0" stays "0"),
                // and any other status rewrites the same value.
                int fav_num = Integer.parseInt(searchGallerySubjects.get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    fav_num = fav_num + 1;
                } else if (event.status == -1) {
                    fav_num = fav_num - 1;
                    fav_num = Math.max(0, fav_num);
                }
                searchGallerySubjects.get(i).setSubject_fav_nums(String.valueOf(fav_num));
            }
        }
        // The adapter is refreshed even when no entry matched.
        searchGalleryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }


    @Override
    public void onPullDownRefresh() {

        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());

        // A pull-down restarts at page 1 using the current edit-box text, not the q of the list
        // being shown.
        searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        searchSubjectsByKeyWord(PULL_UP_LOAD_MORE);
    }

    /**
     * The parameter shadows the field of the same name; it is copied to the field below so the
     * response callbacks can read it.
     */
    private void searchSubjectsByKeyWord(int globalAction) {
        // Logged on every call, including calls dropped because a request is already running.
        UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_MORE");

        if (!isRefreshing) {
            isRefreshing = true;
            // The list mode follows the direction, so only the matching loading indicator shows
            // while the request runs.
            if (PULL_DOWN_REFRESH == globalAction) {
                pullToRefreshListView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
            } else {
                pullToRefreshListView.setMode(PullToRefreshBase.MODE_PULL_UP);
            }
            pullToRefreshListView.setRefreshing(true);

            rl_searchkey.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);

            this.globalAction = globalAction;
            // Cleared so that an error or non-success response leaves nothing for
            // fetchSubjectsFinished to append.
            pagingGallerySubjects = null;

            // A next page keeps the words its list was searched with.
            String searchKeyString = globalAction == PULL_DOWN_REFRESH ? search_edit.getText().toString() : params.get("q");
            params.put("q", searchKeyString);

            eventData.setKeywords(searchKeyString);

            // The page this request leaves in place if it fails, so a retry asks for the same page.
            final String shownPage = globalAction == PULL_DOWN_REFRESH ? "1" : params.get("page");
            if (globalAction == PULL_DOWN_REFRESH) {
                params.put("page", "1");
                eventData.setPage_index(params.get("page"));
            } else {
                // The next page is the stored page plus one, so "2" becomes "3". A missing page,
                // as before any search, or an unparseable one falls back to 1.
                int pagingIndex;
                try {
                    pagingIndex = Integer.parseInt(params.get("page"));
                    pagingIndex++;
                } catch (Exception e) {
                    JLog.e(TAG, e.toString());
                    pagingIndex = 1;
                }

                // Each loaded page is recorded as a new analytics page.
                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onTurnPageStart(getPageId());

                params.put("page", Integer.toString(pagingIndex));
                eventData.setPage_index(params.get("page"));

                AnalyzeAgent.getInstance().onPageEvent("search_case", "5");
            }

            /**获取搜索内容*/
            GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
            galleryBiz.getSearchSubjectResults(params, new Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>>() {
                @Override
                public void onCompleted() {
                    fetchSubjectsFinished();
                }

                @Override
                public void onError(Throwable e) {
                    params.put("page", shownPage);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    fetchSubjectsFinished();
                }

                @Override
                public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> listBaseResponseData) {
                    // A success only stores the page here; the merge into the shown list happens
                    // in fetchSubjectsFinished, called from onCompleted.
                    if (Constants.RESPONE_SUCCESS.equals(listBaseResponseData.getCode())) {
                        pagingGallerySubjects = listBaseResponseData.getData().getList();
                        // The shown count is compared with the total before the new page is added.
                        // For example, a total of 40 with 40 already shown means the end has been
                        // reached, and a toast says so.
                        if (SearchSubjectBaseActivity.this.globalAction == PULL_UP_LOAD_MORE && searchGallerySubjects
                                .size() == listBaseResponseData.getData().getCount()) {
                            ToastView.showAutoDismiss(getApplicationContext(), getString(R
                                    .string.search_result_end));
                        }

                    } else {
                        params.put("page", shownPage);
                        ToastView.showAutoDismiss(getApplicationContext(), listBaseResponseData.getDescription());
                    }
                }
            });

        }
    }

    /**
     * Reports a copy of eventData with the page index cleared, so the search event carries the
     * keyword but no page while eventData keeps its page for the next page end. A clone failure is
     * only logged.
     */
    private void sendCustomSearch() {


        CustomEventData customEventData;
        try {
            customEventData = (CustomEventData) eventData.clone();
            customEventData.setPage_index(null);
            AnalyzeAgent.getInstance().onCustomEvent("search_case", customEventData);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after both success and error. A page-1 action always empties the list first, so a new
     * search replaces the old results even when it returns nothing.
     */
    private void fetchSubjectsFinished() {
        pullToRefreshListView.setVisibility(View.VISIBLE);
        if (globalAction == PULL_DOWN_REFRESH) {
            searchGallerySubjects.clear();
        }
        if (pagingGallerySubjects != null && pagingGallerySubjects.size() > 0) {
            searchGallerySubjects.addAll(pagingGallerySubjects);
            searchGalleryAdapter.notifyDataSetChanged();
        }
        // With no results at all, the keyword panel comes back and a no-result toast is shown.
        if (searchGallerySubjects.size() <= 0) {
            rl_searchkey.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);

            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.searchNoneResult));

        }
        // Stops the loading indicator and enables both pull directions. The guard is cleared last,
        // so a new search can start only after this cleanup.
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.setMode(PullToRefreshBase.MODE_BOTH);
        isRefreshing = false;
    }


}
