/*
 * Stores the whole photo filter list as one JSON string under "groups" in the "photo_filter" file,
 * replacing any earlier list. Unlike SubjectSPUtils, it keeps no entry per key.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.TypeBean;

import java.util.List;

/**
 * The photo filter groups (get_photo_filter_condition_list).
 */
public class TypeSPUtil {
    private final Context context;

    public TypeSPUtil(Context context) {
        this.context = context;
    }

    public void putData(List<TypeBean> groups) {
        context.getSharedPreferences("photo_filter", Context.MODE_PRIVATE).edit()
                .putString("groups", JsonConverter.toJsonString(groups)).commit();
    }
}
