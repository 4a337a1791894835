/*
 * Reads the manifest meta-data "CHANNEL". A missing entry, a value that is not a string, or a
 * failed lookup all give "default".
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /**
     * The "CHANNEL" meta-data of the manifest, or "default".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a value that is not a String, so such a value
            // falls through to "default".
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, then the default is returned.
            JLog.e("ChannelUtil", e.toString());
        }
        return "default";
    }
}
