/*
 * Drives a photo search screen with two panels: a keyword panel of hot words and search history,
 * and a pull-to-refresh grid of results. Every search enters through searchPhotosbyKeyWord. It
 * fills one shared request-parameter map, asks GalleryBiz for a page, and hands the outcome to
 * fetchPhotoFinished, which merges it into searchGalleryPhotos and decides which panel is visible.
 * fetchSearchKeywords empties the results and reloads the keyword lists from preferences or the
 * network, then fetchKeywordsFinished switches back to the keyword panel. Subclasses supply the
 * layout and must create searchGalleryAdapter in initGalleryLibraryAdapter before the grid is
 * wired up.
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
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.adapter.GalleryLibraryPhotoBaseAdapter;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshGridView;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.PhotoKeyWordHistorySPUtil;
import com.android.jiajuol.commonlib.util.PhotoKeyWordSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Also the refresh listener of the result grid: a pull down restarts the current search at page 1,
 * and a pull up asks for the next page.
 */
public abstract class SearchPhotoBaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    /**
     * Action codes for searchPhotosbyKeyWord: the pull-up code appends the next page, and the
     * pull-down code replaces the list starting from page 1.
     */
    private static final int PULL_UP_LOAD_MORE = 18;
    private static final int PULL_DOWN_REFRESH = 19;
    private static final int FETCH_KEYWORDS = 17;
    /**
     * Assigned by the subclass in initGalleryLibraryAdapter; initViews and fetchSearchKeywords
     * both use it, so it must be non-null once that call returns.
     */
    protected GalleryLibraryPhotoBaseAdapter searchGalleryAdapter;
    /**
     * Every result page loaded so far for the current keywords, in order; grid positions index
     * straight into it.
     */
    protected List<Photo> searchGalleryPhotos = new ArrayList<>();
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView gridView, gridview_keyword;
    /**
     * Request parameters reused by every search: fixed action and page_size, plus the q and page
     * values that searchPhotosbyKeyWord rewrites on each call.
     */
    private Map<String, String> params;
    private KeyWordAdapter keyWordadapter;
    /**
     * The page from the latest successful response; set to null before each request so a failed
     * request appends nothing.
     */
    private List<Photo> pagingGalleryPhotos;
    private List<String> onlineKeywords = new ArrayList<>();
    private List<String> historyKeyWords = new ArrayList<>();
    private ListView listview_search_history;
    private ImageView search_back;
    private ImageButton search_delete;
    private TextView start_search;
    /**
     * Action of the request in flight, read by the response and completion handlers to choose
     * between replacing and appending.
     */
    private int globalAction;
    private View rl_searchkey, search_input_view;
    private SearchHistoryAdapter hisrotyKeywordAdapter;
    private EditText search_edit;
    /**
     * True from the start of a request until fetchPhotoFinished; while it is set, further search
     * calls are dropped instead of queued.
     */
    private boolean isRefreshing;
    /**
     * Analytics data for the current page visit, carrying the keywords and page index of the
     * latest request.
     */
    private CustomEventData eventData = new CustomEventData();
    /**
     * Shows the clear button only while there is text; emptying the field also brings back the
     * keyword panel.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() != 0) {
                JLog.v(TAG, "onTextChanged, textLength != 0");
                search_delete.setVisibility(View.VISIBLE);
            } else {
                search_delete.setVisibility(View.GONE);
                // Clearing the box by hand therefore discards the shown results as well, because
                // fetchSearchKeywords empties the result list.
                fetchSearchKeywords();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Launches the given subclass with no extras; the screen starts empty and takes its keywords
     * from the user.
     */
    public static void startActivity(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    /**
     * gallerylibraryadapter初始化
     */
    protected abstract void initGalleryLibraryAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews looks up every view by id.
        setContentView(getContentViewID());
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
        // Registered here and unregistered in onDestroy, so favourite-count events are only
        // received while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getPageId() {
        return "search_photo";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page visit opened in onResume, passing the current keywords and
        // page index.
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
    }

    protected abstract int getContentViewID();

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }

    private void initParams() {
        // Only action and page_size are fixed here; q and page are added by the first search.
        params = new HashMap<String, String>();
        params.put("action", "search_photo");
        params.put("page_size", Constants.PAGE_SIZE);
    }

    private void initViews() {
        initKeywordViews();
        initSearchViews();
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_search_result);
        // Only pull-down is allowed until a search finishes; fetchPhotoFinished then enables both
        // directions so more pages can load.
        pullToRefreshGridView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        pullToRefreshGridView.setOnRefreshListener(this);
        gridView = pullToRefreshGridView.getRefreshableView();
        // Two equal columns, each half the screen wide; for example, a 1080 px wide screen gives
        // 540 px columns.
        gridView.setNumColumns(2);
        gridView.setColumnWidth(ActivityUtil.getScreenWidth(this) / 2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));
        // Must run before setAdapter, since the subclass creates the adapter inside this call.
        initGalleryLibraryAdapter();
        gridView.setAdapter(searchGalleryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The live params map is passed on, so the detail screen gets the keywords and
                // page of the latest search.
                toImageViewDetail(position, params);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a drag started by touch is reported; a fling or the settling that follows
                // does not send the event.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH_RESULT_DRAGGING");
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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
                finish();
            }
        });
        search_edit = (EditText) search_input_view.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(mTextWatcher);
        search_delete = (ImageButton) search_input_view.findViewById(R.id.search_delete);
        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text the watcher itself calls fetchSearchKeywords, and the call on
                // the next line runs it again.
                search_edit.setText("");
                fetchSearchKeywords();
            }
        });
        start_search = (TextView) findViewById(R.id.start_search);
        start_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input does nothing: no search, no history entry.
                if (StringUtils.isNotBlank(search_edit.getText())) {
                    // The visit is closed before the search updates eventData, so the closed
                    // record still carries the previous keywords.
                    AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                    UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH");
                    // The keyword goes into history before the search runs, even if the search
                    // then fails or finds nothing.
                    PhotoKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), search_edit.getText().toString());
                    searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }
            }
        });
    }

    private void initKeywordViews() {
        rl_searchkey = findViewById(R.id.rl_searchkey);
        gridview_keyword = (GridView) findViewById(R.id.gridview_keyword);
        keyWordadapter = new KeyWordAdapter(this, onlineKeywords);
        gridview_keyword.setAdapter(keyWordadapter);
        gridview_keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same sequence as the search button: close and reopen the analytics visit, store
                // the word in history, then search.
                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH_HOTKEY_CLICK");
                PhotoKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), onlineKeywords.get(position));
                // The text must be set before the search, because a pull-down search reads its
                // keywords from the edit box.
                search_edit.setText(onlineKeywords.get(position));
                searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });

        listview_search_history = (ListView) findViewById(R.id.listview_search_history);

        int common_dimen_5 = getResources().getDimensionPixelSize(R.dimen.dimen_5);
        // The count checks make sure the header and footer are added once, even if this setup runs
        // again on the same list.
        if (listview_search_history.getHeaderViewsCount() == 0) {
            TextView headText = new TextView(this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            headText.setLayoutParams(layoutParams);
            headText.setPadding(common_dimen_5 * 3, common_dimen_5, common_dimen_5, common_dimen_5);
            headText.setText("\u641c\u7d22\u5386\u53f2");
            headText.setTextColor(getResources().getColor(R.color.color_9f9f9f));
            headText.setBackgroundColor(getResources().getColor(R.color.color_EBEBEB));
            listview_search_history.addHeaderView(headText);
        }

        // The footer sits after the last history row, and clicking it removes all stored history
        // and reloads the keyword panel.
        if (listview_search_history.getFooterViewsCount() == 0) {
            TextView footText = new TextView(this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            footText.setLayoutParams(layoutParams);
            footText.setPadding(common_dimen_5, common_dimen_5, common_dimen_5, common_dimen_5);
            footText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            footText.setText("\u6e05\u9664\u5386\u53f2\u8bb0\u5f55");
            footText.setTextColor(getResources().getColor(R.color.color_d6d6d6));
            footText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH_CLEAR_KEY");
                    PhotoKeyWordHistorySPUtil.deleteAll(getApplicationContext());
                    fetchSearchKeywords();
                }
            });
            listview_search_history.addFooterView(footText);
        }
        listview_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position != 0) {
                    AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                    AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                    UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH_HISTORY_CLICK");
                    // Subtract one for the header, so list position 1 maps to historyKeyWords
                    // index 0.
                    search_edit.setText(historyKeyWords.get(position - 1));
                    searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }
            }
        });
        hisrotyKeywordAdapter = new SearchHistoryAdapter(this, historyKeyWords);
        listview_search_history.setAdapter(hisrotyKeywordAdapter);
        if (rl_searchkey != null) {
            // Posted rather than called directly, because at this point initViews has not yet
            // created the result grid or adapter that fetchSearchKeywords touches; the posted task
            // runs after onCreate returns.
            rl_searchkey.post(new Runnable() {
                @Override
                public void run() {
                    fetchSearchKeywords();
                }
            });
        }
    }

    private void fetchSearchKeywords() {
        // Empties the results first, so fetchKeywordsFinished sees an empty list and shows the
        // keyword panel.
        searchGalleryPhotos.clear();
        searchGalleryAdapter.notifyDataSetChanged();
        historyKeyWords.clear();
        historyKeyWords.addAll(PhotoKeyWordHistorySPUtil.getAllWords(getApplicationContext()));
        List<String> wordlist = PhotoKeyWordSPUtil.getAllWords(getApplicationContext());
        // Hot words cached in preferences are used when present, so the network is asked only
        // while that cache is empty.
        if (wordlist.size() > 0) {
            onlineKeywords.clear();
            onlineKeywords.addAll(wordlist);
            fetchKeywordsFinished();
        } else {

            // Both onCompleted and onError end in fetchKeywordsFinished, so the panel refreshes
            // even when the request fails.
            GalleryBiz galleryBiz = new GalleryBiz(this.getApplicationContext());
            galleryBiz.getSearchPhotoHotKeyWords(new Subscriber<BaseResponse<List<String>>>() {
                @Override
                public void onCompleted() {
                    fetchKeywordsFinished();
                }

                @Override
                public void onError(Throwable e) {

                    fetchKeywordsFinished();
                }

                @Override
                public void onNext(BaseResponse<List<String>> listBaseResponse) {
                    // A reply without the success code leaves the previous hot words untouched and
                    // caches nothing; a null data list clears them and caches the empty list.
                    if (Constants.RESPONE_SUCCESS.equals(listBaseResponse.getCode())) {
                        onlineKeywords.clear();
                        if (listBaseResponse.getData() != null)
                            onlineKeywords.addAll(listBaseResponse.getData());
                        PhotoKeyWordSPUtil.putAllHotWord(getApplicationContext(), onlineKeywords);
                    }
                }
            });
        }
    }

    private void searchPhotosbyKeyWord(final int action) {
        // If a request is already running, this call is ignored, including a pull the user has
        // just made.
        if (!isRefreshing) {
            isRefreshing = true;
            if (PULL_DOWN_REFRESH == action) {
                pullToRefreshGridView.setMode(PullToRefreshBase.MODE_PULL_DOWN);
            } else {
                pullToRefreshGridView.setMode(PullToRefreshBase.MODE_PULL_UP);
            }
            pullToRefreshGridView.setRefreshing(true);
            rl_searchkey.setVisibility(View.GONE);
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            this.globalAction = action;
            // A failed request leaves this null, so fetchPhotoFinished adds nothing to the list.
            pagingGalleryPhotos = null;
            // A next page keeps the words its list was searched with.
            String keywords = action == PULL_DOWN_REFRESH ? search_edit.getText().toString() : params.get("q");
            params.put("q", keywords);
            eventData.setKeywords(keywords);
            // The page this request leaves in place if it fails, so a retry asks for the same page.
            final String shownPage = action == PULL_DOWN_REFRESH ? "1" : params.get("page");
            // For example, a pull-down sends page 1 and saves "1" for restoring; a pull-up after
            // page 2 sends page 3 and saves "2".
            if (action == PULL_DOWN_REFRESH) {
                params.put("page", "1");
                eventData.setPage_index(params.get("page"));
            } else {
                int page = 1;
                try {
                    // If no page is stored yet, or the value is not a number, the parse throws and
                    // page stays 1.
                    page = Integer.parseInt(params.get("page")) + 1;
                } catch (Exception e) {
                    JLog.e(TAG, e.toString());
                }
                // The visit for the previous page is closed before the page index changes, so it
                // is recorded with the old index.
                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                params.put("page", Integer.toString(page));
                eventData.setPage_index(params.get("page"));
                AnalyzeAgent.getInstance().onPageEvent("search_photo", "5");
            }
            GalleryBiz galleryBiz = new GalleryBiz(this.getApplicationContext());
            galleryBiz.getSearchPhotoResults(params, new Subscriber<BaseResponse<BaseListResponseData<Photo>>>() {
                @Override
                public void onCompleted() {
                    fetchPhotoFinished();
                }

                @Override
                public void onError(Throwable e) {
                    // Puts back the page from before this request, so the next pull-up asks again
                    // for the page that failed.
                    params.put("page", shownPage);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    fetchPhotoFinished();
                }

                @Override
                public void onNext(BaseResponse<BaseListResponseData<Photo>> baseResponse) {
                    if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                        // The total count is checked before fetchPhotoFinished appends this page;
                        // for example, with 40 photos shown and a count of 40, a pull-up shows the
                        // end-of-results toast.
                        pagingGalleryPhotos = baseResponse.getData().getList();
                        if (globalAction == PULL_UP_LOAD_MORE
                                && searchGalleryPhotos.size() == baseResponse.getData().getCount()) {
                            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.search_result_end));
                        }
                    } else {
                        // A reply without the success code is treated like a network error: the
                        // old page is restored and the server's description is shown.
                        params.put("page", shownPage);
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }
                }
            });
        }
    }

    private void fetchPhotoFinished() {

        pullToRefreshGridView.setVisibility(View.VISIBLE);
        // A pull-down replaces the list even when its request failed, so a failed pull-down leaves
        // the grid empty.
        if (globalAction == PULL_DOWN_REFRESH) {
            searchGalleryPhotos.clear();
        }
        if (pagingGalleryPhotos != null && pagingGalleryPhotos.size() > 0) {
            searchGalleryPhotos.addAll(pagingGalleryPhotos);
            searchGalleryAdapter.notifyDataSetChanged();
        }
        // With no results at all, the keyword panel comes back and a no-result toast is shown.
        if (searchGalleryPhotos.size() <= 0) {
            rl_searchkey.setVisibility(View.VISIBLE);
            pullToRefreshGridView.setVisibility(View.GONE);
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.searchNoneResult));
        }
        pullToRefreshGridView.onRefreshComplete();
        // Enables pull-up from now on and clears isRefreshing so the next search can start.
        pullToRefreshGridView.setMode(PullToRefreshBase.MODE_BOTH);
        isRefreshing = false;
    }

    protected void toImageViewDetail(int position, Map<String, String> params) {
        UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH_RESULT_CLICKED");
        // Opens the detail screen on the full loaded list at the tapped position, so the user can
        // page through all results.
        ImageViewActivity.startActivity(getApplicationContext(), searchGalleryPhotos, position,
                "picture", params);
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        for (int i = 0; i < searchGalleryPhotos.size(); i++) {
            // Every photo with a matching id is updated; the counts are kept as strings and parsed
            // here.
            if (searchGalleryPhotos.get(i).getPhoto_id().equals(event.photoId)) {
                int photoFavNumNow = Integer.parseInt(searchGalleryPhotos.get(i).getPhoto_fav_nums());
                // A status of 1 adds one; -1 takes one away but never goes below zero, so "0"
                // stays "0"; any other status changes nothing.
                if (event.status == 1) {
                    photoFavNumNow++;
                } else if (event.status == -1) {
                    photoFavNumNow--;
                    photoFavNumNow = Math.max(0, photoFavNumNow);
                }
                searchGalleryPhotos.get(i).setPhoto_fav_nums(String.valueOf(photoFavNumNow));
            }
        }
        searchGalleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownRefresh() {
        // A pull-down starts a new analytics visit before reloading page 1.
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), eventData);
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        // No analytics visit is opened here, because searchPhotosbyKeyWord does that itself for
        // pull-ups.
        searchPhotosbyKeyWord(PULL_UP_LOAD_MORE);
    }

    private void fetchKeywordsFinished() {

        // An empty result list means the keyword panel is shown, and each of its two lists is
        // hidden when it has no entries; otherwise the results stay on screen.
        if (searchGalleryPhotos.size() <= 0) {
            pullToRefreshGridView.setVisibility(View.GONE);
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

        } else {
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            rl_searchkey.setVisibility(View.GONE);
        }
    }

    private void sendCustomSearch() {
        try {
            // The copy has its page index removed, so the custom search event carries the keywords
            // without the page while eventData keeps its page; a failed clone only prints the
            // stack trace and sends nothing.
            CustomEventData tepAnalyzeParam = (CustomEventData) eventData.clone();
            tepAnalyzeParam.setPage_index(null);
            AnalyzeAgent.getInstance().onCustomEvent("search_photo", tepAnalyzeParam);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }
}
