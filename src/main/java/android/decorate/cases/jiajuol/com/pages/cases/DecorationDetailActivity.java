/*
 * Shows the decoration cases handed over by a list screen in a swipeable pager, and fetches more
 * cases from the server when the user drags past the last one. launch stores the list through
 * DecorationCasesSPUtil and puts the start position, the request params as JSON and a select tag
 * in the Intent. onCreate runs initData to read these back and then initViewPager to build the
 * adapter over caseList. The page listener uses currentPosition and the previous scroll state to
 * decide whether a drag closes the screen or asks caseBiz for the next page. subjectListCallback
 * either appends the new cases or steps the "page" value in params back by one.
 */
package android.decorate.cases.jiajuol.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.cases.jiajuol.com.R;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.ShowNewFeatureGuideActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.DecorationCasesSPUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.NewFeatureGuideSPUtil;
import com.android.jiajuol.commonlib.util.ProgressDialogUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class DecorationDetailActivity extends BaseActivity {

    private HeadView headView;
    private ViewPager viewPager;
    /**
     * Request parameters reused for each load-more call; the "page" entry is a numeric string that
     * is raised before a request and lowered again if the request fails.
     */
    private HashMap<String, String> params;
    private CaseDetailPagerAdapter pagerAdapter;
    private int currentPosition;
    private DecorationCaseBiz caseBiz;
    private ArrayList<DecorationCase> caseList = new ArrayList<DecorationCase>();
    /**
     * Scroll state from the previous onPageScrollStateChanged call, compared with the new state to
     * tell how a drag ended.
     */
    private int scrollState;
    /**
     * Time the current page was first shown, starting at activity construction and reset on each
     * page selection.
     */
    private long openTime = System.currentTimeMillis();

    public static void launch(Context from, List<DecorationCase> list, int position,
                              HashMap<String, String> params, String case_list_item_select) {
        //友盟统计 - 案例详情进入
        UmengEventUtil.onEvent(from, "caseDetailed");

        Intent intent = new Intent(from, DecorationDetailActivity.class);
        // The list travels through DecorationCasesSPUtil rather than the Intent, and initData
        // reads it back from there.
        DecorationCasesSPUtil.saveDecorationCaseData(from, list);
        intent.putExtra("current_position", position);
        intent.putExtra("case_list_item_select", case_list_item_select);
        // The params map is sent as a JSON string and parsed back into a HashMap in initData.
        intent.putExtra("PARAMS", JsonConverter.toJsonString(params));
        from.startActivity(intent);
    }

    private void initData() {
        caseBiz = new DecorationCaseBiz(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        String case_list_item_select = "";
        if (bundle != null) {
            currentPosition = bundle.getInt("current_position", 0);
            if (bundle.get("PARAMS") != null) {
                // params stays null when the PARAMS extra is absent.
                params = JsonConverter.parseObjectFromJsonString(bundle.getString("PARAMS"), HashMap.class);
            }
            case_list_item_select = bundle.getString("case_list_item_select");
        }
        List<DecorationCase> temp = DecorationCasesSPUtil.getDecorationCaseData(getApplication());
        if (temp != null && temp.size() > 0) {
            caseList.addAll(temp);
            //统计
            CustomEventData eventData = new CustomEventData();
            eventData.setType(case_list_item_select);//点击元素
            // currentPosition must be a valid index into the stored list for this analytics call.
            eventData.setId(temp.get(currentPosition).getSubject_id());
            AnalyzeAgent.getInstance().onCustomEvent("case_list_item_select", eventData);
        }
    }

    private void initViewPager() {
        initHead();
        viewPager = (ViewPager) this.findViewById(R.id.decorationcase_view_pager);
        pagerAdapter = new CaseDetailPagerAdapter(getSupportFragmentManager(),
                DecorationDetailActivity.this,
                caseList);
        viewPager.setAdapter(pagerAdapter);
        // The pager already starts at item 0, so only a later position needs setting.
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
//                state 滑动状态 有三个返回值：
//                　0（空闲），１（拖动中），２（自动滑动中）
//                拖动结束，又正好在第一页
                if (viewPager.getAdapter().getCount() != 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING
                        && state == ViewPager.SCROLL_STATE_IDLE && currentPosition == 0) {
                    // A drag that goes straight to idle, 1 then 0, means the page did not move; a
                    // real page change goes 1, 2, 0 and leaves scrollState at 2. So on the first
                    // page, with more than one item, this closes the screen.
                    finish();
                }
                //拖动结束，又正好在最后一页，加载下一页
                if (viewPager.getAdapter().getCount() != 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING
                        && state == ViewPager.SCROLL_STATE_IDLE && currentPosition == caseList.size() - 1) {
                    try {
                        // For example, "2" becomes "3" before the request. A missing or
                        // non-numeric page value lands in the catch and is only logged.
                        int page = Integer.parseInt(params.get("page"));
                        page += 1;
                        params.put("page", String.valueOf(page));
                        //统计
                        AnalyzeAgent.getInstance().onPageEvent("details_case", "5");
                        ProgressDialogUtil.showLoadingDialog(DecorationDetailActivity.this, R.string.loading_more);
                        // The result is handled by subjectListCallback, which also closes the
                        // loading dialog.
                        caseBiz.getSubjectList(params, subjectListCallback);
                    } catch (Exception e) {
                        JLog.e(TAG, e.toString());
                    }
                }
                // Must run after both checks so they compare against the state from before this
                // call.
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The adapter keeps its own copy of the selected position, so both are updated
                // together.
                pagerAdapter.setCurrentPosition(position);

                //统计，划出时间、划出id
                CustomEventData data = new CustomEventData();
                // open_time is when the previous page was shown, while the id comes from the newly
                // selected case.
                data.setOpen_time(Long.toString(openTime));
                data.setId(caseList.get(currentPosition).getSubject_id());
                AnalyzeAgent.getInstance().onCustomEvent("slide_case_details", data);
                // Reset so the next slide event measures from this selection.
                openTime = System.currentTimeMillis();
            }
        });
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_white);
        headView.setLeftBtn(
                R.drawable.back_gray,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    public HeadView getHeadView() {
        return headView;
    }

    @Override
    public String getPageId() {
        return "details_case";
    }

    @Override
    protected String getPageIdForTouchDown() {
        return "details_case";
    }

    /*********************
     * 回调
     ********************/

    /**
     * 获取案例列表
     */
    private Observer<BaseResponse<BaseListResponseData<DecorationCase>>> subjectListCallback = new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
        @Override
        public void onCompleted() {
            // Closes the dialog opened before getSubjectList once the stream completes.
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            // The page that failed is asked for again on the next pull.
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
        }

        @Override
        public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> response) {
            handleResponse(response);
        }

        public void handleResponse(BaseResponse<BaseListResponseData<DecorationCase>> response) {
            if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                // The server's total count is compared with the number of cases held; for example,
                // a count of 40 with 40 cases already held shows the no-more-data toast, and
                // anything else appends the whole returned list.
                if (response.getData().getCount() == caseList.size()) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                } else {
                    caseList.addAll(response.getData().getList());
                    // Tells the pager about the new items so the user can swipe on to them.
                    pagerAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-success code steps the page back the same way onError does, so the next
                // pull asks for the same page again.
                params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
            }
        }
    };

    /*********************
     * 回调 END
     ********************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_detail);
        // Sets the status bar to white to match the header set in initHead.
        setStatusBar(R.color.color_white);
        initData();
        // initData must run first so caseList and currentPosition are filled before the adapter
        // and starting item are set.
        initViewPager();
        // The new-feature guide opens on top of this screen only while isSubjectChangeShowed
        // reports false.
        if(!NewFeatureGuideSPUtil.isSubjectChangeShowed(getApplicationContext())){
            ShowNewFeatureGuideActivity. startActivity(this,true);
        }
    }

}
