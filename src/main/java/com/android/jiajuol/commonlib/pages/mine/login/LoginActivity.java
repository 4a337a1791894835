/*
 * Signs the user in and then runs three steps in a fixed order. login() checks the two fields and
 * sends the credentials through LoginBiz. On a success code it stores the LoginResult, reports the
 * sign-in to AnalyzeAgent and calls fetchUserInfo(), which ends in loggedIn() whether the profile
 * request works or not. startActivityWithForceExit clears the stored login before this screen
 * opens, so pages that refresh on RefreshEvent see a logged-out state first.
 */
package com.android.jiajuol.commonlib.pages.mine.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.RefreshEvent;
import com.android.jiajuol.commonlib.pages.RegNoteWebViewActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.galnovel.data.analyze_lib.AnalyzeAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * Log in with phone and password. On success the login and the user's info are stored, the liked
 * case and photo ids are fetched, RefreshEvent tells the open pages, and the screen closes.
 */
public class LoginActivity extends BaseActivity {
    private EditText phoneView;
    private EditText passwordView;

    public static void startActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
        // context, which Android otherwise rejects when starting an activity.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The server no longer accepts the stored login: it is forgotten before logging in again.
     */
    public static void startActivityWithForceExit(Context context) {
        // The order matters: the stored login is deleted before RefreshEvent is posted, so
        // listeners that refresh on the event read the logged-out state.
        LoginUtil.deleteAll(context);
        EventBus.getDefault().post(new RefreshEvent());
        startActivity(context);
    }

    @Override
    protected String getPageId() {
        return "login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(getString(R.string.login));
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneView = (EditText) findViewById(R.id.et_phone);
        passwordView = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_reg_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegNoteWebViewActivity.startActivity(LoginActivity.this);
            }
        });
    }

    private void login() {
        // The phone is trimmed but the password is not, so spaces typed in the password are sent
        // as part of it.
        String phone = phoneView.getText().toString().trim();
        String password = passwordView.getText().toString();
        // A phone made only of spaces trims to empty, so it counts as missing: the tip is shown
        // and no request is sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastView.showAutoDismiss(this, getString(R.string.login_input_tip));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(Constants.ACTION.ACTION, Constants.ACTION.USER_LOGIN);
        map.put(Constants.USERNAME, phone);
        map.put(Constants.PASSWORD, password);
        LoginBiz.getInstance(this).doNormalLogin(map, new Subscriber<BaseResponse<LoginResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(LoginActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<LoginResult> response) {
                // A reply with a non-success code does not count as an error. Its description is
                // shown, and nothing is stored.
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    LoginResult result = response.getData();
                    // The login is stored before fetchUserInfo starts. The analytics event takes
                    // its token and user id from this same result.
                    LoginUtil.saveLoginResult(getApplicationContext(), result);
                    AnalyzeAgent.getInstance().onUserEvent("1", result.getAuth_token(), result.getUser_base_id(), "phone");
                    fetchUserInfo();
                } else {
                    ToastView.showAutoDismiss(LoginActivity.this, response.getDescription());
                }
            }
        });
    }

    private void fetchUserInfo() {
        LoginBiz.getInstance(this).getUserInfo(new Subscriber<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed profile request does not undo the login. The user is still treated as
                // logged in, just without stored UserInfo.
                loggedIn();
            }

            @Override
            public void onNext(BaseResponse<UserInfo> response) {
                // The profile is stored only on a success code, but loggedIn() runs either way, so
                // the screen always closes after a successful login.
                if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                    LoginUtil.saveUserInfo(getApplicationContext(), response.getData());
                }
                loggedIn();
            }
        });
    }

    private void loggedIn() {
        // The results of the two liked-id calls are not used here. RefreshEvent is posted and the
        // screen finishes right after they return.
        MineBiz mineBiz = new MineBiz(getApplicationContext());
        mineBiz.getMineLikeCaseIds();
        mineBiz.getMineLikePhotoIds();
        EventBus.getDefault().post(new RefreshEvent());
        finish();
    }
}
