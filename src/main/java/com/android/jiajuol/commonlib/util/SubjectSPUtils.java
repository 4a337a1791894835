/*
 * Caches the case filter groups as one JSON entry per group, keyed by its condition_key, in a
 * preference file opened once by the constructor. putData replaces the whole set, and
 * getValueByKey reads one group back.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.jiajuol.commonlib.biz.dtos.TypeBean;

import java.util.List;

/**
 * The case filter groups (get_subject_filter_condition_list), each stored under its
 * condition_key.
 */
public class SubjectSPUtils {
    private static final String FILE = "subject_filter";
    private final SharedPreferences preferences;

    public SubjectSPUtils(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void putData(List<TypeBean> groups) {
        if (groups == null) {
            return;
        }
        // clear() takes effect before the puts when committed, so groups missing from the new list
        // are removed. Two groups with the same key leave only the later one.
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (TypeBean group : groups) {
            editor.putString(group.getCondition_key(), JsonConverter.toJsonString(group));
        }
        editor.commit();
    }

    public boolean isHaveData() {
        return !preferences.getAll().isEmpty();
    }

    public TypeBean getValueByKey(String conditionKey) {
        // An unknown key reads as "" and comes back as null.
        return JsonConverter.parseObjectFromJsonString(preferences.getString(conditionKey, ""), TypeBean.class);
    }
}
