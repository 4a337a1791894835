/*
 * Stores a single login time string in the private preferences file login_time: putLoginTime
 * overwrites it, getLoginTime reads it back, and deleteAll clears the file.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtilLoginTime {
    private static String FILE = "login_time";
    private static String KEY = "time";

    public static void putLoginTime(Context context, String loginTime) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY, loginTime);
        // commit blocks until the value is written; its result is not checked.
        editor.commit();
    }

    public static String getLoginTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Returns null when no time has been stored or after deleteAll has cleared it.
        return sp.getString(KEY,null);
    }

    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
