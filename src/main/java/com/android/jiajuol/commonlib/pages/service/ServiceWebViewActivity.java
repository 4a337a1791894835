/*
 * Shows one web page inside this screen, taken from the "url" extra, with a header that can go
 * back or dial the app's phone number. initParams must run before initViews, because the settings
 * and the first load both read lastUrl. WebViewClientCustom swaps between the page and a refresh
 * label as loads start, fail and finish, and sends each link to the dialer or to a new instance of
 * this activity. MyWebChromeClient drives the progress bar and title, and stores the page's
 * file-chooser callback. The system image picker's result then comes back through onActivityResult
 * to that stored callback. Analytics page start and end are reported on resume and pause.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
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
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 帮助中心 <a>标签
 */
public class ServiceWebViewActivity extends BaseActivity {
    private ProgressBar bar;
    private MyWebView webView;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Request code shared by goToPhotos and onActivityResult; results with any other code are
     * ignored.
     */
    private static int FILECHOOSER_RESULTCODE = 1;
    /**
     * onShowFileChooser keeps this at least 1; the legacy chooser path resets it to 1.
     */
    private int selectImgMax = 1;

    private TextView tv_rerfesh;//刷新

    private HeadView headView;

    /**
     * Read from the "isFirstWebView" extra (default false) and handed to the JavaScript bridge.
     */
    private boolean isFirstWebView;//是不是从首页进入的webView

    /**
     * Set by onReceivedError and cleared at each onPageStarted, so onPageFinished knows whether
     * the load just ended failed.
     */
    private boolean isLoadError;

    /**
     * The address this screen loads and reloads; shouldOverrideUrlLoading and the pause analytics
     * compare against or report it.
     */
    private String lastUrl = "";

    /**
     * Asks the system chooser for any openable image; the pick arrives in onActivityResult under
     * FILECHOOSER_RESULTCODE.
     */
    private void goToPhotos(int count) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int resId = R.drawable.back_white;
        // The "zxtk" app gets the gray back icon; every other app name gets the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            resId = R.drawable.back_gray;
        }
        headView.setLeftBtn(resId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtn(R.drawable.phone, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                CustomEventData data = new CustomEventData();
                data.setType("service");
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", data);
                UmengEventUtil.onEvent(ServiceWebViewActivity.this, "Z0301");

                // ACTION_DIAL only fills the number from stored app info into the dialer; the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + AppInfoSPUtil.getAppInfo(ServiceWebViewActivity.this).getApp_tel()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills lastUrl and isFirstWebView from the launching intent's extras.
     */
    private void initParams() {
        Bundle bundle = this.getIntent().getExtras();
        lastUrl = bundle.getString("url");
        JLog.e(TAG, "url:" + lastUrl);
        isFirstWebView = bundle.getBoolean("isFirstWebView", false);
    }

    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        tv_rerfesh = (TextView) findViewById(R.id.tv_rerfesh);
        webView = (MyWebView) findViewById(R.id.myWebView);

        // Refresh reloads lastUrl, the page this screen was opened for.
        tv_rerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(lastUrl);
            }
        });

        // Settings, bridge and clients go in before the first loadUrl so the first page already
        // gets its callbacks.
        initWebSetting();

        webView.loadUrl(lastUrl);
    }

    private void initWebSetting() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setAppCacheEnabled(false);
        // Each load goes to the network rather than to a cached copy.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setTextSize(WebSettings.TextSize.NORMAL);
        ws.setUseWideViewPort(true);                                    // 中文 用控制持缩放
        ws.setLoadWithOverviewMode(true);                               // 中文 用控制持缩放
        // The bridge is only for the app's own pages, on its server; a page from any other site gets none.
        if (StringUtils.startsWith(lastUrl, RunTimeConstant.HOST)) {
            // The object is reachable from page script under the name "wjkjNative".
            webView.addJavascriptInterface(new JavascriptInterface1(this,isFirstWebView), "wjkjNative");             //h5调用原生的代码
        }
        webView.setWebViewClient(new WebViewClientCustom());                          //页面加载的状态，和加载失败的处理
        webView.setWebChromeClient(new MyWebChromeClient());                          //加载进度条，title等。跟页面内容无关的显示
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // onPageFinished also runs after a failed load, so the flag keeps the refresh label
            // showing instead of a blank page.
            if (!isLoadError) {
                webView.setVisibility(View.VISIBLE);
                tv_rerfesh.setVisibility(View.GONE);
            }

            // The bar is hidden whether the load worked or failed.
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new navigation starts clean; a failure on an earlier page no longer counts.
            isLoadError = false;
            // Sets a global isapp=1 in the page so its script can tell it runs inside the app.
            webView.loadUrl("javascript:isapp=1");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            isLoadError = true;
            webView.setVisibility(View.INVISIBLE);
            tv_rerfesh.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isLoadError = true;
            webView.setVisibility(View.INVISIBLE);
            tv_rerfesh.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "tel:" links open the dialer. Any other URL different from lastUrl opens a new
            // screen of this class, with isFirstWebView left false. A link back to lastUrl does
            // nothing.
            if (url.startsWith("tel:")) {
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(call);
            } else {
                if (!url.equals(lastUrl)) {
                    Intent intent = new Intent(ServiceWebViewActivity.this, ServiceWebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }

            // Returning true stops this WebView from following the link itself, so it stays on its
            // page.
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Kept until uploadImgFromSysPhotos answers it.
            mValueCallback = filePathCallback;
            selectImgMax = selectImgMax > 1 ? selectImgMax : 1;
            goToPhotos(selectImgMax);
            return true;
        }

        // Legacy file chooser entry points, delivering a single Uri
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
            selectImgMax = 1;
            goToPhotos(selectImgMax);
        }

        /**
         * Both longer legacy signatures ignore their extra arguments and use the single-argument
         * form.
         */
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            openFileChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar goes INVISIBLE, keeping its space. Otherwise, e.g. 40, it is made
            // visible and set to 40.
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

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            JLog.d("ANDROID_LAB", "TITLE=" + title);
            // The header shows the page's own title.
            headView.setTitle(title);
        }
    }

    /**
     * Answers whichever chooser callback is pending, legacy one first. The legacy one gets the
     * picked Uri, or null on cancel or no data. The newer one gets a one-element array, or an
     * empty array when results[0] stays null (e.g. RESULT_CANCELED). Each callback is cleared
     * after replying, so a later result cannot answer it twice.
     */
    private void uploadImgFromSysPhotos(int resultCode, Intent intent) {

        if (mUploadMessage != null) {
            Uri intentData = null;
            if (null != intent && Activity.RESULT_OK == resultCode) {
                intentData = intent.getData();
            }
            mUploadMessage.onReceiveValue(intentData);
            mUploadMessage = null;
        } else if (mValueCallback != null) {
            Uri[] results = new Uri[]{null};
            if (null != intent && Activity.RESULT_OK == resultCode) {
                results[0] = intent.getData();
            }
            if (null != results[0]) {
                mValueCallback.onReceiveValue(results);
            } else {
                mValueCallback.onReceiveValue(new Uri[]{});
            }
            mValueCallback = null;
        }
    }

    /**
     * Gives the view's current URL, or "" before initViews has set the view.
     */
    public String getWebViewUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            uploadImgFromSysPhotos(resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_web_view);

        // initParams must precede initViews, which loads lastUrl.
        setStatusBar(RunTimeConstant.HEADBGCOLOR);

        initParams();

        initViews();

    }

    @Override
    protected String getPageId() {
        // Page id used by both analytics calls.
        return "webview_detail";
    }

    @Override
    protected void onPause() {
        // Reports leaving the page with lastUrl; paired with onTurnPageStart in onResume.
        CustomEventData data = new CustomEventData();
        data.setUrl(lastUrl);
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(),data);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }
}
