/*
 * Offers logout, and the button is shown only when LoginUtil reports a logged-in user. logout()
 * first sends analytics event "2" with the current token and user id, then calls
 * LoginBiz.userLogout. Both onError and onNext call loggedOut, which deletes the stored login,
 * posts RefreshEvent and finishes.
 */
package com.android.jiajuol.commonlib.pages.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.callbacks.RefreshEvent;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.galnovel.data.analyze_lib.AnalyzeAgent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Settings: log out, shown while logged in. The server is told, the stored login is forgotten
 * whatever it answers, and RefreshEvent tells the open pages.
 */
public class SettingsActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected String getPageId() {
        return "settings";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(getString(R.string.settings));
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View logout = findViewById(R.id.tv_logout);
        // Visibility is decided once, in onCreate. logout() needs a stored login because it reads
        // its token, and hiding the button when logged out keeps it from being reached then.
        logout.setVisibility(LoginUtil.isUserLogin(this) ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void logout() {
        final Context context = getApplicationContext();
        // The event is sent before the request, while the token it reports is still stored.
        // loggedOut deletes it afterwards.
        AnalyzeAgent.getInstance().onUserEvent("2", LoginUtil.getLoginResult(context).getAuth_token(),
                LoginUtil.getUserId(context), "");
        LoginBiz.getInstance(context).userLogout(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A network failure still logs out locally, so the user is never left logged in on
                // this device after tapping logout.
                loggedOut(context);
            }

            @Override
            public void onNext(BaseResponse response) {
                loggedOut(context);
            }
        });
    }

    private void loggedOut(Context context) {
        LoginUtil.deleteAll(context);
        EventBus.getDefault().post(new RefreshEvent());
        finish();
    }
}
