/*
 * Shows a full-screen launch advert in a WebView and hands over to the subclass's goMain after a
 * countdown. The address and the countdown length come from the starting Intent's extras. A
 * one-second Handler tick lowers recLen and calls goMain once it reaches zero, unless
 * stopCountDown has set isShutTime first. The skip button, the back button and links that open the
 * detail page each stop the countdown before leaving. Page start and end events for the page id
 * launch_ad go to AnalyzeAgent, with pageTurnData carrying the advert's current url.
 */
package com.android.jiajuol.commonlib.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.MyWebView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.apache.commons.lang3.StringUtils;

public abstract class AdvertBaseWebView extends BaseActivity {

    private String url;
    private String title;
    private int recLen = 5;// 跳过倒计时提示5秒
    /**
     * Set only by stopCountDown; once true, the countdown can still tick but never calls goMain.
     */
    private boolean isShutTime = false;

    private MyWebView webView;
    private HeadView mHeadView;
    private ProgressBar bar;
    private TextView skip;

    /**
     * Analytics payload for onTurnPageEnd; its url is set in onCreate and replaced when a jm8 link
     * reloads inside this page.
     */
    private CustomEventData pageTurnData = new CustomEventData();

    @Override
    protected String getPageId() {
        // Page id shared by every AnalyzeAgent call in this activity.
        return "launch_ad";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad_web_view);
        // initParams must run before pageTurnData.setUrl and initViews, since both read url.
        initParams();
        pageTurnData.setUrl(url);
        initViews();
    }

    @Override
    protected void onPause() {
        webView.reload();
        super.onPause();
        // Every pause sends the page end with the current url, paired with the start sent on each
        // resume.
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageTurnData);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            // When extras exist, durationTime must be an integer string. A missing key gives null
            // and non-digits fail, and Integer.parseInt then throws NumberFormatException, which
            // nothing here catches. Without extras, recLen stays 5.
            recLen = Integer.parseInt(bundle.getString("durationTime"));
        }
        // A missing url and an empty one both fall back to the fixed default advert address.
        if(StringUtils.isEmpty(url)){
            url = "http://ads.example/zt/jt20160603/";
        }
    }

    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        skip = (TextView)findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "skip");
                // The countdown is stopped first so the pending tick cannot call goMain a second
                // time.
                stopCountDown();
                goMain();
            }
        });
        initWebSetting();
        webView.loadUrl(url);
        // First tick after one second. With recLen 5 the ticks leave 4, 3, 2, 1 and then 0, so
        // goMain runs about five seconds after the page opens. A durationTime of 1, 0 or below
        // ends at the first tick, after one second.
        handler.postDelayed(runnable, 1000);
        // 淡入淡出效果
        Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(3000);
        webView.startAnimation(alphaAnimation);
    }

    /**
     * Built along with the activity on the main thread, so the countdown runnable runs there and
     * can touch views and call finish.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // After stopCountDown, recLen is 0, so this tick makes it -1. No repost happens, and
            // isShutTime blocks goMain.
            recLen--;
            if (recLen > 0) {
                handler.postDelayed(this, 1000);
            } else {
                if (!isShutTime) {
                    goMain();
                    // On the timeout path finish follows goMain; the skip path calls goMain alone.
                    finish();
                }
            }
        }
    };

    private void initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        // 取消缓存
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置文字大小
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 是否能够缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Both clients are set before initViews calls loadUrl, so the first page already uses
        // them.
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitle(title);
        mHeadView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View btnView) {
                // Stopped as skip does, so the pending tick cannot open the main page afterwards.
                stopCountDown();
                finish();
            }
        });
        // you need add set Gone. Or the button will show.
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    /**
     * Subclass hook that leaves the advert; called by the skip button and by the countdown when it
     * reaches zero while isShutTime is false.
     */
    public abstract void goMain();

    public void stopCountDown() {
        // isShutTime keeps goMain from firing, and recLen = 0 ends the loop on its next tick.
        isShutTime = true;
        recLen = 0;
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // url here is the parameter, which shadows the field, so the field keeps the starting
            // address. Every branch returns true, so the WebView never loads a clicked link by
            // itself.
            if (url.contains("jm8")) {
                // For example, a link ending in /jm8 becomes /jm8?flash=yes (or &flash=yes after a
                // query) and reloads here. The end event is sent with the old url before
                // pageTurnData takes the new one.
                if (!url.contains("flash=yes")) {
                    url = url + (url.contains("?") ? "&" : "?") + "flash=yes";
                }
                view.loadUrl(url);
                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageTurnData);
                AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
                pageTurnData.setUrl(url);
            } else if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // The countdown is stopped first so it cannot call goMain after goDetailWebView
                // has opened the detail page and finished this one.
                stopCountDown();
                goDetailWebView(url);
                AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageTurnData);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling super keeps WebViewClient's default, which cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }
    }

    private void goDetailWebView(String url) {
        // Logs ad_detail and opens the link in the app's web view page by class name. It then
        // finishes this activity, so back does not return to the advert.
        AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "ad_detail");
        Intent intent = new Intent();
        // The app's WebViewActivity, in the app's own package; WebViewBaseActivity is abstract.
        intent.setClassName(this, getPackageName() + ".pages.WebViewActivity");
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // A bar hidden at 100 or gone after onPageFinished shows again with later progress.
            if (newProgress == 100) {
                bar.setVisibility(View.INVISIBLE);
            } else {
                if (View.VISIBLE != bar.getVisibility()) {
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
