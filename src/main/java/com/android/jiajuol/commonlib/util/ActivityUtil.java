/*
 * Two device queries: the screen width in pixels from the display metrics, and whether a package
 * is installed, judged by whether the package manager knows its name.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ActivityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
