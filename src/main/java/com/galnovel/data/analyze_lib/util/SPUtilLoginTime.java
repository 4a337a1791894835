package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtilLoginTime {
    private static String LOGIN_TIME = "login_time";
    private static String PLATFORM = "time";

    public static void putLoginTime(Context context, String list) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PLATFORM, list);
        editor.commit();
    }

    public static String getLoginTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME, Context.MODE_PRIVATE);
        return sp.getString(PLATFORM,null);
    }

    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
