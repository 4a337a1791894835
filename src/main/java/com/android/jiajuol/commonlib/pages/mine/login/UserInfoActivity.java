/*
 * Edits the stored user's nickname and sex. onCreate fills the fields from LoginUtil's stored
 * UserInfo. A tap on save sends the trimmed nickname. A change of the sex radio sends the new sex,
 * but only when it differs from the stored one. Each request reports to a new Updated that carries
 * only the value sent. After a success code, Updated writes that value into the stored UserInfo,
 * read fresh at that moment. On the re-login code it clears the login and opens LoginActivity.
 */
package com.android.jiajuol.commonlib.pages.mine.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * The user's nickname and sex; a change is sent to the server and, once it accepts it, written
 * to the stored UserInfo.
 */
public class UserInfoActivity extends BaseActivity {
    private EditText nicknameView;
    private RadioGroup sexView;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Override
    protected String getPageId() {
        return "user_info";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(getString(R.string.user_info));
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nicknameView = (EditText) findViewById(R.id.et_nickname);
        sexView = (RadioGroup) findViewById(R.id.rg_sex);
        UserInfo userInfo = LoginUtil.getUserInfo(this);
        if (userInfo != null) {
            nicknameView.setText(userInfo.getNickname());
            // Sex is kept as a string. "2" checks female, and any other value, including null,
            // checks male.
            sexView.check("2".equals(userInfo.getSex()) ? R.id.rb_female : R.id.rb_male);
        }
        findViewById(R.id.tv_save_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nicknameView.getText().toString().trim();
                // An empty or all-space nickname is ignored and no message is shown.
                if (!TextUtils.isEmpty(nickname)) {
                    Map<String, String> map = new HashMap<>();
                    map.put(Constants.ACTION.ACTION, Constants.ACTION.USER_UPDATE_NICKNAME);
                    map.put("nickname", nickname);
                    LoginBiz.getInstance(UserInfoActivity.this).updateUserNickName(map, new Updated(nickname, null));
                }
            }
        });
        // This listener is registered after the initial check() above, so filling in the stored
        // sex does not send an update.
        sexView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This maps the radio back to the stored form: female gives "2", and any other
                // checked id gives "1".
                String sex = checkedId == R.id.rb_female ? "2" : "1";
                UserInfo userInfo = LoginUtil.getUserInfo(UserInfoActivity.this);
                // The new sex is compared with the stored value, so re-checking the current sex
                // sends nothing. Nothing is sent either when no UserInfo is stored.
                if (userInfo != null && !sex.equals(userInfo.getSex())) {
                    Map<String, String> map = new HashMap<>();
                    map.put(Constants.ACTION.ACTION, Constants.ACTION.USER_UPDATE_SEX);
                    map.put("sex", sex);
                    LoginBiz.getInstance(UserInfoActivity.this).updateUserSex(map, new Updated(null, sex));
                }
            }
        });
    }

    /**
     * Writes the accepted nickname or sex back to the stored UserInfo.
     */
    private class Updated extends Subscriber<BaseResponse> {
        /**
         * Exactly one of these is non-null per request. A null field is left as stored.
         */
        private final String nickname;
        private final String sex;

        Updated(String nickname, String sex) {
            this.nickname = nickname;
            this.sex = sex;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            ToastView.showNetWorkExceptionAutoDissmiss(UserInfoActivity.this, e);
        }

        @Override
        public void onNext(BaseResponse response) {
            // On any non-success code the description is shown. Only RESPONSE_NEED_RELOGIN also
            // forces a new login and closes this screen.
            if (!Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                ToastView.showAutoDismiss(UserInfoActivity.this, response.getDescription());
                if (Constants.RESPONSE_NEED_RELOGIN.equals(response.getCode())) {
                    LoginActivity.startActivityWithForceExit(UserInfoActivity.this);
                    finish();
                }
                return;
            }
            // UserInfo is read again here rather than kept from onCreate. That way, a nickname
            // saved earlier is not overwritten when a later sex change is stored.
            UserInfo userInfo = LoginUtil.getUserInfo(UserInfoActivity.this);
            if (nickname != null) {
                userInfo.setNickname(nickname);
            }
            if (sex != null) {
                userInfo.setSex(sex);
            }
            LoginUtil.saveUserInfo(UserInfoActivity.this, userInfo);
            ToastView.showAutoDismiss(UserInfoActivity.this, getString(R.string.save_success));
        }
    }
}
