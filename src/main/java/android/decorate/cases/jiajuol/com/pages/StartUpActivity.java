/*
 * Startup screen that supplies this app's layout, logo view and logo resource to the shared
 * StartUpBaseActivity, then chooses the next screen.
 */
package android.decorate.cases.jiajuol.com.pages;

import android.content.Intent;
import android.decorate.cases.jiajuol.com.R;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jiajuol.commonlib.pages.StartUpBaseActivity;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

/**
 * 启动页
 */
public class StartUpActivity extends StartUpBaseActivity {
    @Override
    protected int getContentViewID() {
        return R.layout.start_up;
    }

    @Override
    protected int getStartUpLogoImageViewID() {
        return  R.id.startup_logo;
    }

    @Override
    protected int getStartUpWJKJLogoResourceID() {
        return R.mipmap.start_icon_wjkj;
    }

    @Override
    protected int getRelativeStartUp() { return R.id.startLogo; }

    /**
     * The logo is swapped for the alternate resource only when RunTimeConstant.isZyb is set;
     * otherwise the layout's own image stays.
     */
    @Override
    protected void setStartUpView(RelativeLayout layout) {
        ImageView imageView = (ImageView) findViewById(getStartUpLogoImageViewID());
        if (RunTimeConstant.isZyb) {
            imageView.setImageResource(getStartUpWJKJLogoResourceID());
        }
    }

    /**
     * If the base class flagged an advert, the ad URL and display duration go to AdvertWebView,
     * which then opens MainActivity itself; otherwise MainActivity opens directly. Finishing keeps
     * the startup screen off the back stack.
     */
    @Override
    protected void goMain() {
        Intent intent=new Intent();

                if (isToAdvert) {
                    intent.putExtra("durationTime",dTime);
                    intent.putExtra("url",url);
                    intent.setClass(StartUpActivity.this, AdvertWebView.class);
                }else{
                    intent.setClass(StartUpActivity.this, MainActivity.class);
                }
        startActivity(intent);
        finish();
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
