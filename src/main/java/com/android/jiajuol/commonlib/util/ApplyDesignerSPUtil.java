package com.android.jiajuol.commonlib.util;

import android.content.Context;

/**
 * The choices made for a free-design application, one value under each key.
 */
public class ApplyDesignerSPUtil {
    private static final String FILE = "apply_designer";

    public static void putData(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
