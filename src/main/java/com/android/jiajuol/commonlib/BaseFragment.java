package com.android.jiajuol.commonlib;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of every page: onVisibleToUserChanged tells when the page comes into view or leaves it,
 * whether through the pager (setUserVisibleHint) or its screen's onResume and onPause.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;

    /**
     * The page id for analytics; null reports nothing.
     */
    public String getPageId() {
        return null;
    }

    public String getPageIdForTouchDown() {
        return getPageId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && isResumed()) {
            onVisibleToUserChanged(isVisibleToUser, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibleToUserChanged(true, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onVisibleToUserChanged(false, true);
        }
    }

    /**
     * @param isVisibleToUser whether the page is now in view
     * @param invokeInResumeOrPause true when the screen's onResume or onPause caused it
     */
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        String pageId = getPageId();
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(pageId);
            AnalyzeAgent.getInstance().onPageStart(pageId);
        } else {
            MobclickAgent.onPageEnd(pageId);
            AnalyzeAgent.getInstance().onPageEnd(pageId);
        }
    }
}
