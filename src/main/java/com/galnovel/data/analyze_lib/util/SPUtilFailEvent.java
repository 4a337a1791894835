/*
 * Keeps one JSON string of failed events in the private preferences file fail_event. putData
 * replaces it whole, getData parses it back into EventData objects with fastjson, and deleteAll
 * wipes the file. Callers must merge new events into the list themselves before calling putData.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.galnovel.data.analyze_lib.bean.EventData;

import java.util.List;

public class SPUtilFailEvent {
    private static String FILE = "fail_event";
    private static String KEY = "event";

    public static void putData(Context context, String list) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY, list);
        // commit writes synchronously; its success flag is ignored.
        editor.commit();
    }

    public static List<EventData> getData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String json = sp.getString(KEY, "");
        return JSON.parseArray(json, EventData.class);
    }

    /**
     * 删除数据
     * @param context
     */
    public static void deleteAll(Context context) {
        // Clears every key in the file, not just the event key.
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
