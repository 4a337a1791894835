/*
 * Passes an event id to Umeng's MobclickAgent, which counts it for statistics.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengEventUtil {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
