/*
 * Shows one service page. It reads a ServiceInfo from the arguments, loads its url in MyWebView
 * with JavaScript on and JavascriptInterface1 exposed as "wjkjNative", and keeps a progress bar
 * and a refresh label in step with loading. WebViewClientCustom takes every navigation: tel: links
 * open the dialer, and any other URL opens in a new ServiceWebViewActivity, so this view stays on
 * its first page. isLoadError is cleared when a page starts, set on an error and checked when the
 * page finishes to choose between web view and refresh label. Visibility changes report page start
 * and end to AnalyzeAgent.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;
import com.android.jiajuol.commonlib.pages.views.MyWebView;

public class ServiceConstructionFragment extends BaseFragment {
    private static final String TAG = ServiceConstructionFragment.class.getSimpleName();

    private ServiceInfo serviceInfo;
    private MyWebView webView;
    private ProgressBar progressBar;
    private View rootView;
    private TextView tv_rerfesh;
    /**
     * Shared by the web client callbacks; it carries an error from onReceivedError to
     * onPageFinished for the current load.
     */
    private boolean isLoadError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_construction, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews returns early when serviceInfo is still null, so initParams
        // must fill it first.
        initParams();
        initViews(view);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            // Start and end use the same page id the parent tab returns. The end event carries
            // this page's url when a ServiceInfo exists.
            AnalyzeAgent.getInstance().onTurnPageStart("main_tab_service");
        } else {
            CustomEventData eventData = new CustomEventData();
            if (serviceInfo != null) {
                eventData.setUrl(serviceInfo.getUrl());
            }
            AnalyzeAgent.getInstance().onTurnPageEnd("main_tab_service", eventData);
        }
    }

    private void initParams() {
        Bundle arguments = getArguments();
        // Key written by NewServiceFragment when it builds each page.
        serviceInfo = (ServiceInfo) arguments.getSerializable("serviceInfoBean");
    }

    private void initViews(View view) {
        // Without a ServiceInfo nothing is set up, and webView, progressBar and tv_rerfesh stay
        // null.
        if (view == null || serviceInfo == null) return;
        progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        webView = (MyWebView) view.findViewById(R.id.myWebView);
        webView.setHorizontalScroll(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(false);
        // App cache is off and LOAD_NO_CACHE is set, so each load requests the page afresh instead
        // of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true);     //设置加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // The one-argument constructor is used, so a jumpTo from this page opens the new page
        // without finishing the host activity.
        webView.addJavascriptInterface(new JavascriptInterface1(getActivity()), "wjkjNative");
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(serviceInfo.getUrl());

        tv_rerfesh = (TextView) view.findViewById(R.id.tv_rerfesh);
        tv_rerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads the service's original url, whatever page failed.
                webView.loadUrl(serviceInfo.getUrl());
            }
        });
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below that it is made visible if needed and set to the
            // current value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.VISIBLE != progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class WebViewClientCustom extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning true for every URL means the WebView never navigates on its own. For
            // example, "tel:123" opens the dialer with 123, and any other link opens a new detail
            // activity.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } else {
                goDetailWebView(url);
            }
            return true;

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // On each page start, runs script that sets the page variable isapp to 1.
            webView.loadUrl("javascript:isapp=1");

            // Cleared per load, so an earlier failure does not hide a later successful page.
            isLoadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only an error-free load shows the web view and hides the refresh label; the progress
            // bar is hidden in either case.
            if(!isLoadError){
                webView.setVisibility(View.VISIBLE);
                tv_rerfesh.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marking the error stops onPageFinished from showing the web view again for this
            // load.
            isLoadError = true;
            webView.setVisibility(View.INVISIBLE);
            tv_rerfesh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 去详情
     *
     * @param url
     */
    private void goDetailWebView(final String url) {
        // Uses the same extras as JavascriptInterface1.jumpTo: the url and isFirstWebView set to
        // true.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ServiceWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isFirstWebView", true);
        startActivity(intent);
    }

}
