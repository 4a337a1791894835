/*
 * Wraps android.util.Log so that init switches verbose and debug output on or off by the app's
 * debuggable flag, while error output ignores the flag.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log wrapper: verbose and debug lines are written only in a debuggable build, errors always.
 */
public class JLog {
    /**
     * True until init runs, so lines logged before init are written even in a release build.
     */
    private static boolean debug = true;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) Log.d(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
