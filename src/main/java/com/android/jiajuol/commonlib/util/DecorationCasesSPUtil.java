/*
 * Caches one list of DecorationCase objects as a single JSON string under one key in a private
 * SharedPreferences file. Saving serializes the whole list with JsonConverter and overwrites the
 * previous value, reading parses it back, and deleteAll clears every key in that file.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;

import java.util.List;

public class DecorationCasesSPUtil {

    private static String FILE = "DecorationCase_sp";
    private static final String KEY = "DecorationCase_key";

    public static void deleteAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously, so this call blocks the calling thread until the file is
        // written.
        editor.commit();
    }

    public static void saveDecorationCaseData(Context context, List<DecorationCase> list) {
        SharedPreferences preferences = context.getSharedPreferences(FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String dataList = JsonConverter.toJsonString(list);
        editor.putString(KEY, dataList);
        editor.commit();
    }

    public static List<DecorationCase> getDecorationCaseData(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(FILE,
                Context.MODE_PRIVATE);
        // Before any save, or after deleteAll, the key is absent, so the empty default is what
        // goes to the parser.
        String dataList = preferences.getString(KEY, "");
        return JsonConverter.parseListFromJsonString(dataList, DecorationCase.class);

    }
}
