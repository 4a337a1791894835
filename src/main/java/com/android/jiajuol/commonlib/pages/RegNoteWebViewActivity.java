/*
 * Shows a registration note web page whose URL and title come from the RegInfo kept in app
 * storage. If nothing is stored, it asks the integrated service to fetch the note, then reads
 * storage again in the callback and loads the page if the info is there. The web view runs
 * JavaScript, allows file access and zoom, and bypasses the cache. A progress bar is updated by
 * the chrome client and hidden by the view client when the page finishes.
 */
package com.android.jiajuol.commonlib.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.RegInfo;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.MyWebView;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

public class RegNoteWebViewActivity extends BaseActivity {

    private HeadView headView;
    private MyWebView webView;
    private ProgressBar bar;
    private String title;
    private String url;

    /**
     * Needs no intent extras, because all content comes from the stored RegInfo.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RegNoteWebViewActivity.class));
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_note_web_view);
        // Applies the status bar colour before initViews. initViews looks up the head view and web
        // view from the layout set just above.
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        int leftResID = R.drawable.back_white;
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setRightTextGone();
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        // The "zxtk" build uses the gray back icon instead of the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            leftResID = R.drawable.back_gray;
        }
        headView.setLeftBtn(leftResID, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebSetting();
        // Stored info is used straight away and the network fetch is skipped. The fetch runs only
        // when nothing is stored yet.
        RegInfo regInfo = AppInfoSPUtil.getRegInfo(getApplicationContext());
        if (regInfo != null) {
            url = regInfo.getUrl();
            title = regInfo.getTitle();
            headView.setTitle(title);
            webView.loadUrl(url);
            return;
        }
        // The callback takes no result and reads storage again, so it depends on fetchRegNote
        // saving the RegInfo before it runs. If storage is still empty, the page stays blank with
        // no title.
        new IntegratedServiceBiz(getApplicationContext()).fetchRegNote(new Runnable() {
            @Override
            public void run() {
                RegInfo regInfo = AppInfoSPUtil.getRegInfo(getApplicationContext());
                if (regInfo != null) {
                    url = regInfo.getUrl();
                    title = regInfo.getTitle();
                    headView.setTitle(title);
                    webView.loadUrl(url);
                }
            }
        });
    }

    private void initWebSetting() {
        WebSettings webSettings = webView.getSettings();

        // javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // 编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 缓存
        webSettings.setAppCacheEnabled(false);
        // Every load goes to the network, so the note shows the server's current content rather
        // than a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // The wide viewport, together with overview mode, first shows a page laid out for a wide
        // screen scaled down to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //仅对WebView加载的网页内容有效，判断是否支持缩放，添加其他View无效。
        webSettings.setSupportZoom(true);
        // The built-in zoom controls work together with setSupportZoom above. Without support
        // turned on, pinch and the controls do nothing.
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again, hidden or gone, and
            // updates the progress.
            if (100 == newProgress) {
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

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar when the page finishes, in addition to the hide at progress 100. A
            // later progress update below 100 makes it visible again.
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    protected void onPause() {
        webView.reload();
        super.onPause();
    }
}
