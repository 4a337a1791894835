/*
 * Shows a swipeable pager of decoration cases handed over from a list screen, and fetches further
 * cases from the server when the user drags past the last one. The static startActivity stores the
 * list through DecorationCasesSPUtil and puts the start position, the query parameters as JSON and
 * a source label into the intent. onCreate reads these back in initParams, then initViews builds
 * the pager on that same decorationCaseList. The page listener tracks the shown index and logs
 * each swipe; a drag that stops at either end closes the screen or raises the "page" parameter and
 * requests more, which decorationCaseObserver appends or rolls back.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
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

    private ViewPager mViewPager;

    /**
     * Intent extra keys written by startActivity and read by initParams, so both sides must keep
     * the same names.
     */
    private static final String CURRENT_POSITION = "current_position";
    private static final String CASE_LIST_ITEM_SELECT = "case_list_item_select";
    private static final String PARAMS = "PARAMS";
    /**
     * Backs the adapter; the adapter gets this same instance, so addAll followed by
     * notifyDataSetChanged is enough to show newly loaded cases.
     */
    private ArrayList<DecorationCase> decorationCaseList = new ArrayList<>();
    private DecorationFragmentAdapter decorationFragmentAdapter;
    /**
     * Set from the intent, updated on every page selection, and compared with 0 and size - 1 to
     * detect drags past either end.
     */
    private int mCurrentIndex;
    /**
     * Time the current case became visible; sent as open_time on the next swipe and then reset.
     */
    private Long pageStartTime = System.currentTimeMillis();

    private DecorationCaseBiz decorationCaseBiz;
    /**
     * Query parameters of the list request, with "page" held as a string; stays null when the
     * intent carries no PARAMS extra.
     */
    private HashMap<String, String> params;
    private HeadView mHeadView;
    private int viewPagerLastState; //ViewPager上一次的滑动状态


    public HeadView getHeadView() {
        return mHeadView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_detail);
        setStatusBar(R.color.color_white);
        initParams();
        initViews();
        // Opens the feature guide on top of this screen whenever the util reports it not yet
        // shown.
        if (!NewFeatureGuideSPUtil.isSubjectChangeShowed(getApplicationContext()))
            ShowNewFeatureGuideActivity.startActivity(this, true);
    }

    private void initParams() {
        decorationCaseBiz = new DecorationCaseBiz(getApplicationContext());
        String selectFrom = "";
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Falls back to the first case when no position was passed.
            mCurrentIndex = bundle.getInt(CURRENT_POSITION, 0);
            if (null != bundle.get(PARAMS)) {
                params = JsonConverter.parseObjectFromJsonString(bundle.getString(PARAMS), HashMap.class);

            }
            selectFrom = bundle.getString(CASE_LIST_ITEM_SELECT);
        }
        // The cases come from where startActivity saved them, not from the intent.
        List<DecorationCase> decorationCases = DecorationCasesSPUtil.getDecorationCaseData(getApplication());
        if (null != decorationCases && decorationCases.size() > 0) {
            decorationCaseList.addAll(decorationCases);
            CustomEventData customEventData = new CustomEventData();
            customEventData.setType(selectFrom);
            customEventData.setId(decorationCases.get(mCurrentIndex).getSubject_id());
            AnalyzeAgent.getInstance().onCustomEvent(CASE_LIST_ITEM_SELECT, customEventData);

        }

    }

    private void initViews() {
        initHead();
        mViewPager = ((ViewPager) this.findViewById(R.id.decorationcase_view_pager));
        decorationFragmentAdapter = new DecorationFragmentAdapter(getSupportFragmentManager(), this, decorationCaseList);
        mViewPager.setAdapter(decorationFragmentAdapter);
        // Index 0 is already the pager's default item, so only a positive index needs setting.
        if (mCurrentIndex > 0) {
            mViewPager.setCurrentItem(mCurrentIndex);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the activity and the adapter pointing at the same case.
                mCurrentIndex = position;
                decorationFragmentAdapter.setCurrentIndex(mCurrentIndex);

                CustomEventData customEventData = new CustomEventData();
                // Pairs the time the previous page was shown with the id of the newly selected
                // case.
                customEventData.setOpen_time(Long.toString(pageStartTime));
                customEventData.setId(decorationCaseList.get(mCurrentIndex).getSubject_id());
                AnalyzeAgent.getInstance().onCustomEvent("slide_case_details", customEventData);
                pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //在第一页继续拖动时关闭页面
                if (mViewPager.getAdapter().getCount() != 1) {
                    // Going from dragging straight to idle, with no settling in between, means the
                    // drag did not move the pager; at index 0 that is a pull before the first
                    // case, so the screen closes.
                    if (viewPagerLastState == ViewPager.SCROLL_STATE_DRAGGING
                            && state == ViewPager.SCROLL_STATE_IDLE
                            && mCurrentIndex == 0) {
                        finish();
                    }

                }
                //在最后一页继续拖动时加载下一页数据
                if (mViewPager.getAdapter().getCount() != 1) {
                    // The same drag at the last index loads more: with 10 cases at index 9 and
                    // page "1", page becomes "2" before the request is sent.
                    if (viewPagerLastState == ViewPager.SCROLL_STATE_DRAGGING
                            && state == ViewPager.SCROLL_STATE_IDLE
                            && mCurrentIndex == decorationCaseList.size() - 1) {
                        try {
                            // If params or its page entry is missing or not a number, the
                            // exception is caught and logged and nothing is requested.
                            int page = Integer.parseInt(params.get("page"));
                            params.put("page", String.valueOf(page + 1));
                            ProgressDialogUtil.showLoadingDialog(DecorationDetailActivity.this, R.string.loading_more);
                            decorationCaseBiz.getSubjectList(params, decorationCaseObserver);
                            AnalyzeAgent.getInstance().onPageEvent("details_case", "5");
                        } catch (Exception e) {
                            JLog.e(TAG, e.toString());

                        }
                    }
                }
                // Stored after both checks so the next state change is compared against this one.
                viewPagerLastState = state;

            }
        });
    }

    //数据加载完成回调
    private Observer<BaseResponse<BaseListResponseData<DecorationCase>>> decorationCaseObserver = new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
        @Override
        public void onCompleted() {
            // The dialog opened before the request is closed here on normal completion.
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
        public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> listBaseResponse) {
            if (Constants.RESPONE_SUCCESS.equals(listBaseResponse.getCode())) {
                // Equal counts mean the server reports no more cases than are already held, e.g. a
                // count of 20 with 20 cases shown, so only a toast appears.
                if (listBaseResponse.getData().getCount() == decorationCaseList.size()) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                } else {
                    // New cases go after the existing ones, so the current index still points at
                    // the same case.
                    decorationCaseList.addAll(listBaseResponse.getData().getList());
                    decorationFragmentAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-success code undoes the page increment just as onError does, and shows the
                // server's description.
                params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                ToastView.showAutoDismiss(getApplicationContext(), listBaseResponse.getDescription());
            }
        }
    };

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setLeftBtn(R.drawable.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                DecorationDetailActivity.this.finish();
            }
        });

    }

    @Override
    public String getPageId() {
        return "details_case";
    }


    /**
     * Saves the list before launching because the new activity reads it back from storage rather
     * than from the intent.
     */
    public static void startActivity(Context context, List<DecorationCase> decorationCaseList, int position, HashMap<String, String> params, String selectFrom) {
        UmengEventUtil.onEvent(context, "caseDetailed");
        Intent intent = new Intent(context, DecorationDetailActivity.class);
        DecorationCasesSPUtil.saveDecorationCaseData(context, decorationCaseList);
        intent.putExtra(CURRENT_POSITION, position);
        intent.putExtra(CASE_LIST_ITEM_SELECT, selectFrom);
        intent.putExtra(PARAMS, JsonConverter.toJsonString(params));
        // Lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    @Override
    protected String getPageIdForTouchDown() {
        // Touch-down events are reported under the same page id as getPageId.
        return "details_case";
    }
}
