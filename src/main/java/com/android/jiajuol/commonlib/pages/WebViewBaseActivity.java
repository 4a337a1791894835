/*
 * Shows one web page in an activity. onCreate reads the "url" and "title" extras, wires the header
 * controls, configures the WebView and loads the url. A WebViewClient handles link taps by dialing
 * tel: links or rewriting some urls, and it hides the progress bar when a page finishes. A
 * WebChromeClient drives the bar from load progress. The shared pageTurnData record carries the
 * current url into AnalyzeAgent page-turn events, which open in onResume and on each navigation
 * and close in onPause and on each navigation. Subclasses supply goMain, the exit path.
 */
package com.android.jiajuol.commonlib.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.MyWebView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

/** 
 * WebView的父类 
 * 所有使用WebView的Activity应该继承此类 
 */  
public abstract class WebViewBaseActivity extends BaseActivity {   
    /**
     * Starting address from the intent. The navigation handler's own url parameter shadows it, so
     * this field keeps the first address, and onResume reports that address.
     */
    private String url;             // 载入的url  
    private String title;          // 标题  
    private MyWebView webView;     // webView对象  
    private ProgressBar bar;  
    /**
     * One record reused for every page-turn event. Its url is set on each navigation and on
     * resume, and it is handed to onTurnPageEnd when an event closes.
     */
    private CustomEventData pageTurnData = new CustomEventData();
  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // initParams must run before initViews, because initViews loads the url field that
        // initParams fills.
        initParams();
        initViews();
    }  
    
    /**
     * The left image steps back in web history or leaves the screen. The right text always leaves,
     * after blanking the page.
     */
    private void initHead(){    
		JLog.v(TAG, "initHead");
		findViewById(R.id.head_view).setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
		((ImageView)findViewById(R.id.head_left_img)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipToMain();
			}
		});
		TextView tv = (TextView)findViewById(R.id.head_right_text);
		tv.setTextColor(getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blanking first stops the current page before the subclass's goMain takes over.
				webView.loadUrl("about:blank");
				goMain();
			}
		});
	}
  
    private void initParams(){
        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // line throws.
        Bundle bundle = getIntent().getExtras();  
        url = bundle.getString("url");  
        title = bundle.getString("title");  
    }
  
    private void initViews(){  
    	initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);  
        webView = (MyWebView) findViewById(R.id.myWebView);  
        // Settings and both clients are installed before loadUrl, so the first page already uses
        // them.
        initWebSetting();  

        webView.loadUrl(url);
    }  
  
    private void initWebSetting(){  
    	WebSettings settings = webView.getSettings();
    	settings.setJavaScriptEnabled(true);  
        settings.setAllowFileAccess(true);  
        settings.setDefaultTextEncodingName("utf-8");  
        settings.setAppCacheEnabled(false); 
        // With the cache off, every load goes to the network instead of reusing stored responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // Together with overview mode, pages are laid out with a wide viewport and then zoomed out
        // to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(true);          
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }  
  
    private class WebViewClientCustom extends WebViewClient {  
        @Override    
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            // 载入页面开始  
            super.onPageStarted(view, url, favicon);  
       }  
          
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	boolean flag;
        	// A url containing "tel:" anywhere, not only as its scheme, opens the dialer, and
        	// returning true keeps the WebView from loading it.
        	if (url.contains("tel:")){
        		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(intent);
        		flag = true;
        	} else {
        		// The "jm8" rewrite only adds "flash=yes" when that text is not already in the
        		// url, after any query the url already has, and the rewritten url is loaded here.
        		boolean rewritten = url.contains("jm8") && !url.contains("flash=yes");
        		if (rewritten) url += (url.contains("?") ? "&" : "?") + "flash=yes";
			    // The event for the old page closes while pageTurnData still holds the old url;
			    // then a new event opens. setUrl comes after both calls, so the next close reports
			    // the new url.
			    AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageTurnData);
			    AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        		pageTurnData.setUrl(url);
        		if (rewritten) view.loadUrl(url);
        		// A rewritten url returns true because loadUrl was already called here; otherwise
        		// the default handling decides.
        		flag = rewritten || super.shouldOverrideUrlLoading(view, url);
        	}
        	return flag;
        }
  
        @Override    
        public void onPageFinished(WebView view, String url) {  
            // 载入页面完成  
            super.onPageFinished(view, url);
            // This sets GONE, while onProgressChanged hides with INVISIBLE; it shows the bar again
            // from either.
            bar.setVisibility(View.GONE);
        }  
          
        @Override  
        public void onReceivedSslError(WebView view,   
                SslErrorHandler handler, SslError error) {  
            // 当加载Https网页产生SSL错误的时候回调  
            super.onReceivedSslError(view, handler, error);  
        }  
    }  
  
    private class MyWebChromeClient extends WebChromeClient {  
        /**
         * At 100 the bar is hidden; any lower value makes it visible and sets its progress.
         */
        @Override  
        public void onProgressChanged(WebView view, int newProgress) {  
            // 载入的进度改变  
            if (newProgress == 100)  
                // 载入完成  
                bar.setVisibility(View.INVISIBLE);  
            else{  
                // A bar hidden by a previous 100% progress or a finished page is shown again.
                if (View.VISIBLE != bar.getVisibility())  
                	bar.setVisibility(View.VISIBLE);  
                // 设置载入的进度  
                bar.setProgress(newProgress);  
            }  
            super.onProgressChanged(view, newProgress); 
        }     
    }  
  
    @Override  
    protected void onResume() {  
        super.onResume();
        // Opens a page-turn event under the starting url. onPause closes it, so each resume and
        // pause pair brackets one visible period.
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
        pageTurnData.setUrl(url);
    }  
  
    @Override  
    protected void onPause() {  
        // The page reloads on every pause, before the page-turn event is closed.
        webView.reload();  
        super.onPause();
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), pageTurnData);
    }

    @Override
    protected String getPageId() {
		// Fixed id under which AnalyzeAgent records every page-turn event from this screen.
		return "webview_detail";
	}
  
    private void skipToMain(){
    	// Back walks web history one step at a time. Only when no history is left does the page
    	// blank and goMain run.
    	if (webView.canGoBack()){
            webView.goBack();  
        }else{
        	webView.loadUrl("about:blank");
            goMain();
        }
    }
    
    /**
     * Called with the page already blanked, from either header control, when the user leaves this
     * screen.
     */
    public abstract void goMain();
}
