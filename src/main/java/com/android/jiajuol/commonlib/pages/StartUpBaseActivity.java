/*
 * Base splash screen. Subclasses supply the layout, the view ids, the startup view setup and the
 * goMain navigation. On creation it reads the last saved version code and fades the startup layout
 * in over two seconds, calling goMain when the fade ends. Meanwhile it checks whether a stored
 * startup ad is still valid and fills isToAdvert, url and dTime for subclasses. If the stored ad
 * is missing or expired, it fetches a new one and checks storage again in the callback. goMain
 * only sees those values if the callback has run before the fade ends.
 */
package com.android.jiajuol.commonlib.pages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.biz.dtos.AdvertData;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;

import org.apache.commons.lang3.math.NumberUtils;

public abstract class StartUpBaseActivity extends BaseActivity {

    /**
     * Becomes true only when an unexpired ad with both a URL and a duration is found. url and
     * dTime are set at the same moment.
     */
    protected Boolean isToAdvert = false;//是否是H5页面
    protected String url;           //H5页面的链接
    protected String dTime;         //H5页面的停留时间
    /**
     * Value last saved under the "versioncode" preference, or null if that preference has never
     * been written.
     */
    protected String oldVersion;
    SharedPreferences mSharedPreferences;


    protected abstract int getContentViewID();

    /**
     * Id of the RelativeLayout that startAnim fades in and passes to setStartUpView.
     */
    protected abstract int getRelativeStartUp();

    protected abstract void setStartUpView(RelativeLayout mainView);

    protected abstract int getStartUpLogoImageViewID();

    protected abstract int getStartUpWJKJLogoResourceID();

    protected abstract void goMain();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because startAnim finds the startup layout by id.
        setContentView(getContentViewID());
        // 获得SharedPreferences对象
        mSharedPreferences = getSharedPreferences("versioncode", MODE_PRIVATE);
        oldVersion = mSharedPreferences.getString("versioncode", null);
        startAnim();
        fetchFirstHtml();
    }

    private void fetchFirstHtml() {
        AdvertData advertData = AppInfoSPUtil.getStartingAD(getApplicationContext());
        // The stored ad is used only while its end time, in Unix seconds, is still in the future,
        // so current milliseconds are divided by 1000. A null or non-numeric end reads as 0, an
        // expired ad.
        if (advertData != null && advertData.getH5_url() != null && advertData.getTime_length() != null
                && NumberUtils.toLong(advertData.getEnd()) > System.currentTimeMillis() / 1000) {
            isToAdvert = true;
            dTime = advertData.getTime_length();
            url = advertData.getH5_url();
        } else {
            // The callback re-reads storage, so it depends on fetchStartingAD saving the ad first.
            // It applies the same presence and expiry checks as above.
            new IntegratedServiceBiz(getApplicationContext()).fetchStartingAD(new Runnable() {
                @Override
                public void run() {
                    AdvertData advertData = AppInfoSPUtil.getStartingAD(getApplicationContext());
                    if (advertData != null && advertData.getH5_url() != null && advertData.getTime_length() != null) {
                        if (NumberUtils.toLong(advertData.getEnd()) > System.currentTimeMillis() / 1000) {
                            isToAdvert = true;
                            dTime = advertData.getTime_length();
                            url = advertData.getH5_url();
                        }
                    }
                }
            });
        }
    }

    private void startAnim() {
        // 构造透明动画对象
        RelativeLayout startUp = (RelativeLayout) findViewById(getRelativeStartUp());
        setStartUpView(startUp);
        // Fades from 10% to full opacity over 2000 ms. The end of the fade triggers goMain, so the
        // splash lasts about two seconds whether or not the ad fetch has finished.
        Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(2000);// 设置动画播放时间
        startUp.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {// 动画监听器
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 动画结束时跳转
                goMain();
            }
        });
    }
}
