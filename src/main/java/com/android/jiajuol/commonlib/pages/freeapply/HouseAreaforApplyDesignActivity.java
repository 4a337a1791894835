/*
 * Shows a pull-to-refresh list of house areas loaded from IntegratedServiceBiz and lets the user
 * pick one. Each onResume calls fetchHouseAreaList, whose subscriber stores a successful result in
 * tmpList. On completion or error it calls fetchDataFinished, which copies the data into the
 * adapter's list or shows the empty view. A tapped row's id and name are saved through
 * ApplyDesignerSPUtil under HOUSE_AREA_ID and HOUSE_AREA_NAME before the page closes, so the
 * choice goes back through that storage rather than an activity result.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.HouseArea;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.pages.adapter.HouseAreaListViewAdapter;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.ApplyDesignerSPUtil;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 选择户型
 */
public class HouseAreaforApplyDesignActivity extends BaseActivity {

    /**
     * Keys under which the chosen area is saved; any code reading the choice must use the same
     * keys.
     */
    public static final String HOUSE_AREA_ID = "area_id";
    public static final String HOUSE_AREA_NAME = "area_name";

    private HeadView mHeadView;
    private PullToRefreshListView pull_to_refresh_budget_listview;
    private ListView listview;
    private View emptyView;

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<HouseArea> list = new ArrayList<>();
    /**
     * Holds the last successful response and is never reset, so if a later refresh fails, the
     * areas loaded before are shown again.
     */
    private List<HouseArea> tmpList;

    private HouseAreaListViewAdapter adapter;

    private void fetchHouseAreaList() {
        // The list is hidden while loading and made visible again only in fetchDataFinished, and
        // only when data exists.
        pull_to_refresh_budget_listview.setRefreshing(true);
        pull_to_refresh_budget_listview.setVisibility(View.GONE);

        new IntegratedServiceBiz(this).getHouseAreaList(new Subscriber<BaseResponse<List<HouseArea>>>() {
            @Override
            public void onCompleted() {
                // Rx delivers either onCompleted or onError, so fetchDataFinished runs once per
                // fetch in either case.
                fetchDataFinished();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                fetchDataFinished();
            }

            @Override
            public void onNext(BaseResponse<List<HouseArea>> baseResponse) {
                // A non-success code leaves tmpList as it was and only shows the server's
                // description.
                if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                    tmpList = baseResponse.getData();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    private void fetchDataFinished() {

        pull_to_refresh_budget_listview.onRefreshComplete();
        // If no data has ever loaded, the empty view is set on the inner ListView instead.
        if (tmpList != null) {
            pull_to_refresh_budget_listview.setMode(4);
            pull_to_refresh_budget_listview.setVisibility(View.VISIBLE);

            // Clearing before addAll makes each resume replace the rows rather than append
            // duplicates.
            list.clear();
            list.addAll(tmpList);
            adapter.notifyDataSetChanged();

        } else {
            listview.setEmptyView(emptyView);
        }

    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitle(getString(R.string.select_area));
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int leftResID = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            leftResID = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(leftResID, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        // Inflated without a parent; it takes effect only when fetchDataFinished passes it to
        // setEmptyView.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        pull_to_refresh_budget_listview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_budget_listview);

        // Pull-down only, with the same loading label for the pull, release and refreshing states.
        pull_to_refresh_budget_listview.setMode(PullToRefreshBase.MODE_PULL_DOWN);
        pull_to_refresh_budget_listview.setPullLabel(getResources().getString(R.string.loading));
        pull_to_refresh_budget_listview.setReleaseLabel(getResources().getString(R.string.loading));
        pull_to_refresh_budget_listview.setRefreshingLabel(getResources().getString(R.string.loading));

        // Click positions from this inner ListView are used directly as indexes into list.
        listview = pull_to_refresh_budget_listview.getRefreshableView();
        adapter = new HouseAreaListViewAdapter(this, list);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both id and name are stored before finish, so the reader finds a matching pair.
                ApplyDesignerSPUtil.putData(getApplicationContext(), HOUSE_AREA_ID, list.get(position).getId());
                ApplyDesignerSPUtil.putData(getApplicationContext(), HOUSE_AREA_NAME, list.get(position).getName());
                finish();
            }
        });
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HouseAreaforApplyDesignActivity.class));
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_4_apply_design);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list every time the page comes back to
        // the foreground.
        fetchHouseAreaList();
    }
}
