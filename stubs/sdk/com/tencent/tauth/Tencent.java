/*
 * Stand-in for the QQ SDK, which no registry serves: only the members the app calls. A share is
 * kept in sharedParams and answered as QQ answers a share it accepted: onComplete on the main
 * thread; a share without a targetUrl gets onError, as QQ refuses it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    /** Every share handed to the stand-in, oldest first. */
    public static final List<Bundle> sharedParams = new ArrayList<>();
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final Bundle kept = new Bundle(params);
        kept.putString("appId", appId);
        sharedParams.add(kept);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (kept.getString("targetUrl") == null) {
                    listener.onError(new UiError(-6, "targetUrl is empty"));
                } else {
                    listener.onComplete("{\"ret\":0}");
                }
            }
        });
    }

    /**
     * QQ's reply comes through shareToQQ's listener here, so there is nothing left to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
