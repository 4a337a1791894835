package com.android.jiajuol.commonlib;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of every screen: reports the page's start and end, and each touch-down with its position,
 * under the page id the screen names.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();

    /**
     * The page id for analytics; null reports nothing.
     */
    protected abstract String getPageId();

    /**
     * The page a touch-down is reported for; screens with pages inside return the current one.
     */
    protected String getPageIdForTouchDown() {
        return getPageId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageStart(getPageId());
            AnalyzeAgent.getInstance().onPageStart(getPageId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageEnd(getPageId());
            AnalyzeAgent.getInstance().onPageEnd(getPageId());
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            String pageId = getPageIdForTouchDown();
            if (!TextUtils.isEmpty(pageId)) {
                AnalyzeAgent.getInstance().onPageEvent(pageId, "1", ev.getRawX(), ev.getRawY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * colorRes is a colour resource id.
     */
    protected void setStatusBar(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(colorRes));
        }
    }
}
