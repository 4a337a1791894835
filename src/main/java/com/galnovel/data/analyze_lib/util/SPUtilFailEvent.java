package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.galnovel.data.analyze_lib.bean.EventData;

import java.util.ArrayList;
import java.util.List;

public class SPUtilFailEvent {
    private static String LOGIN_TIME = "fail_event";
    private static String PLATFORM = "event";

    public static void putData(Context context, String list) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PLATFORM, list);
        editor.commit();
    }

    public static List<EventData> getData(Context context) {
        List<EventData> users = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME, Context.MODE_PRIVATE);
        String json = sp.getString(PLATFORM, "");
        users = JSON.parseArray(json, EventData.class);
        return users;
    }

    /**
     * 删除数据
     * @param context
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
