/*
 * Keeps one boolean flag per first-use tip in the "new_feature_guide" preference file. Each public
 * getter and setter pair reads or writes one fixed key through get and set.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

/**
 * Which first-use tips were shown already.
 */
public class NewFeatureGuideSPUtil {
    private static final String FILE = "new_feature_guide";

    private static boolean get(Context context, String key) {
        // Unset keys read as false, so on a fresh install or after the app's data is cleared every
        // tip counts as not yet shown.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private static void set(Context context, String key, boolean showed) {
        // Passing false makes the tip show again. commit writes the flag before returning.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, showed).commit();
    }

    public static boolean isSubjectChangeShowed(Context context) {
        return get(context, "subject_change");
    }

    public static void setSubjectChangeShowed(Context context, boolean showed) {
        set(context, "subject_change", showed);
    }

    public static boolean isLongClickSaveShowed(Context context) {
        return get(context, "long_click_save");
    }

    public static void setLongClickSaveShowed(Context context, boolean showed) {
        set(context, "long_click_save", showed);
    }

    public static boolean isClickOutFullScreenShowed(Context context) {
        return get(context, "click_out_full_screen");
    }

    public static void setClickOutFullScreenShowed(Context context, boolean showed) {
        set(context, "click_out_full_screen", showed);
    }
}
