/*
 * Collects a visitor's phone number, nickname and city for a free design request and posts them to
 * the server. startActivity logs analytics and opens the form. Tapping the location text opens
 * LocationforApplyDesignActivity, and its result fills the province and city through
 * onActivityResult. Tapping submit checks the three inputs and sends them through MineBiz. The ids
 * set in onActivityResult stay in fields until submit reads them, so a city must be picked before
 * submitting. Page start and end are reported to AnalyzeAgent in onResume and onPause.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.HashMap;

import rx.Subscriber;

public class FreeDesignApplyActivity extends BaseActivity implements View.OnClickListener {

    private HeadView headView;
    private EditText etPhone1;
    private EditText etName;

    private TextView tvSubmitApply;
    /**
     * Set only by onActivityResult from the location picker, and null until a city is chosen.
     * submit sends these ids, not the names.
     */
    private String cityId;
    private String provinceId;
    private String cityName;
    private String provinceName;
    private TextView tvLocation;

    @Override
    protected String getPageId() {
        return "apply_design";
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setRightTextGone();
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle("免费设计");

        // The back icon is white unless the app name is exactly "zxtk", which gets the gray one.
        int leftResID = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            leftResID = R.drawable.back_gray;
        }
        // Back only finishes the activity and returns nothing to the caller.
        headView.setLeftBtn(leftResID, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initHead();

        etPhone1 = (EditText) findViewById(R.id.et_phone1);
        etName = (EditText) findViewById(R.id.et_name);

        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvLocation.setOnClickListener(this);

        tvSubmitApply = (TextView) findViewById(R.id.tv_submit_apply);
        tvSubmitApply.setOnClickListener(this);
    }

    /**
     * 传送数据
     *
     * @param flag 1为效果图，2为案例，3为设计师
     * @param id   对应的效果图id或案例id或设计师id
     */
    public static void startActivity(Activity activity, String flag, String id) {
        // flag must be non-null, since equals is called on it. Each known flag maps to an event
        // type: picture to photo, case to case, designer to designer. Any other flag leaves the
        // type unset, but the event is still sent with the id.
        CustomEventData data = new CustomEventData();
        if (flag.equals(Constants.APP_FREE_DESIGN_FROM_PIC)) {
            data.setType("photo");
        } else if (flag.equals(Constants.APP_FREE_DESIGN_FROM_CASE)) {
            data.setType("case");
        } else if (flag.equals(Constants.APP_FREE_DESIGN_FROM_DESIGNER)) {
            data.setType("designer");
        }
        data.setId(id);
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", data);
        // Only the case flag logs CASE_FREEDESIGN_CLICKED; pictures, designers and unknown flags
        // all log GALLERY_FREE_DESIGN.
        UmengEventUtil.onEvent(activity, Constants.APP_FREE_DESIGN_FROM_CASE.equals(flag) ? "CASE_FREEDESIGN_CLICKED" : "GALLERY_FREE_DESIGN");
        // Neither flag nor id is put on the Intent; they only feed the two analytics events above.
        Intent intent = new Intent(activity, FreeDesignApplyActivity.class);
        activity.startActivity(intent);
    }

    private void submit() {

        // The checks run phone, then name, then location, and stop at the first empty one with a
        // toast, so each tap shows at most one message. Values are trimmed first, so input of only
        // spaces counts as empty.
        String phone = etPhone1.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入手机号");
        } else {
            final String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastView.showAutoDismiss(getApplicationContext(), "请输入昵称");
            } else {
                // This is non-empty only once onActivityResult has written a province or city. If
                // that result has both names empty, the label becomes a single space, which trims
                // to empty here and fails the check.
                String location = tvLocation.getText().toString().trim();
                if (TextUtils.isEmpty(location)) {
                    ToastView.showAutoDismiss(getApplicationContext(), "请选择城市");
                } else {
                    // The clue goes to analytics before the network request, so it is logged even
                    // if the request later fails.
                    CustomEventData customEventData = new CustomEventData();
                    customEventData.setPage_id(getPageId());
                    customEventData.setName(name);
                    customEventData.setPhone(phone);
                    customEventData.setCity_id(cityId);
                    AnalyzeAgent.getInstance().onCustomEvent("get_user_clue", customEventData);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action", "apply_free_design");
                    map.put("name", name);
                    map.put("phone", phone);
                    map.put("userid", LoginUtil.getUserId(getApplicationContext()));
                    // cityId and provinceId come from the picker result and may be null if it
                    // returned no ids; HashMap accepts null values.
                    map.put("city", cityId);
                    map.put("province", provinceId);
                    map.put("enter_type", "1");

                    // Success is judged by the response code, not by the call completing.
                    MineBiz.getInstance(getApplicationContext()).applyDesign(map, new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or parse failures show a network toast and keep the page
                            // open.
                            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {

                            // The server's description is shown on every response. The page closes
                            // only when the code equals RESPONE_SUCCESS, so after a rejected
                            // request the form stays filled for another try.
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            if (Constants.RESPONE_SUCCESS.equals(baseResponse.getCode())) {
                                finish();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_design_apply);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, null data and results for other request codes leave the current
        // location untouched.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == LocationforApplyDesignActivity.REQUEST_CODE) {
                    cityName = data.getStringExtra("city_name");
                    cityId = data.getStringExtra("city");

                    provinceName = data.getStringExtra("province_name");
                    provinceId = data.getStringExtra("province");

                    // Null or empty names become empty strings, so the label never shows "null".
                    // Example: province "Hebei" and city " Baoding " give "Hebei Baoding", since
                    // only the city part is trimmed.
                    String provinceText = TextUtils.isEmpty(provinceName) ? "" : provinceName;
                    String cityText = TextUtils.isEmpty(cityName) ? "" : cityName;
                    cityText = cityText.trim();

                    String location = provinceText + " " + cityText;
                    tvLocation.setText(location);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView are routed here.
        if (v.getId() == R.id.tv_location) {
            LocationforApplyDesignActivity.startActivityForResult(this);
        } else if (v.getId() == R.id.tv_submit_apply) {
            submit();
        }
    }
}
