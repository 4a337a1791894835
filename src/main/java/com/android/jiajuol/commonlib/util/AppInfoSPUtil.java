/*
 * Each value is turned into a JSON string by JsonConverter and committed under its own key in one
 * preferences file. The getters read that string back, with "" when nothing was saved, and parse
 * it into the expected type.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.jiajuol.commonlib.biz.dtos.AdvertData;
import com.android.jiajuol.commonlib.biz.dtos.AppInfo;
import com.android.jiajuol.commonlib.biz.dtos.RegInfo;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;

import java.util.List;

/**
 * What the start-up requests fetched: app info, the terms page, the service pages and the launch
 * ad. Each getter returns null until its value was saved.
 */
public class AppInfoSPUtil {
    private static final String FILE = "app_info";

    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, JsonConverter.toJsonString(value));
        // commit writes synchronously, so the value is on disk when save returns.
        editor.commit();
    }

    private static String get(Context context, String key) {
        // A missing key gives "" rather than null, and the parse methods get that as their input.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveAppInfo(Context context, AppInfo appInfo) {
        put(context, "app_info", appInfo);
    }

    public static AppInfo getAppInfo(Context context) {
        return JsonConverter.parseObjectFromJsonString(get(context, "app_info"), AppInfo.class);
    }

    public static void saveRegNoteInfo(Context context, RegInfo regInfo) {
        put(context, "reg_info", regInfo);
    }

    public static RegInfo getRegInfo(Context context) {
        return JsonConverter.parseObjectFromJsonString(get(context, "reg_info"), RegInfo.class);
    }

    public static void saveServiceInfo(Context context, List<ServiceInfo> serviceInfos) {
        // The whole list is stored as one JSON array under one key, so each save replaces the
        // earlier list.
        put(context, "service_info", serviceInfos);
    }

    public static List<ServiceInfo> getServiceInfo(Context context) {
        return JsonConverter.parseListFromJsonString(get(context, "service_info"), ServiceInfo.class);
    }

    public static void saveStartingAD(Context context, AdvertData advertData) {
        put(context, "starting_ad", advertData);
    }

    public static AdvertData getStartingAD(Context context) {
        return JsonConverter.parseObjectFromJsonString(get(context, "starting_ad"), AdvertData.class);
    }
}
