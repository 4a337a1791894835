/*
 * Turns on JavaScript and DOM storage once, at construction. When horizontalScroll is false,
 * onScrollChanged pulls any horizontal scroll back to x 0 and keeps the vertical offset.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript and DOM storage on; horizontal scrolling can be turned off.
 */
public class MyWebView extends WebView {
    private boolean horizontalScroll = true;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void setHorizontalScroll(boolean horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
        // The horizontal scrollbar is hidden together with the scrolling, so it does not appear
        // for scrolls that get undone.
        setHorizontalScrollBarEnabled(horizontalScroll);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!horizontalScroll && l != 0) {
            // scrollTo calls onScrollChanged again with l at 0, and that call reaches super. Here,
            // with a non-zero l, it returns without calling super.
            scrollTo(0, t);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
