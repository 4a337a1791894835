/*
 * Writes a location as JSON to the "location" preference file under the key "location". Each
 * putData replaces the previous value, and commit finishes the write before returning on the
 * calling thread.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.baiduMap.LocationBean;

/**
 * The last location fix that had a city.
 */
public class LocationSPUtil {
    private final Context context;

    public LocationSPUtil(Context context) {
        this.context = context;
    }

    public void putData(LocationBean location) {
        context.getSharedPreferences("location", Context.MODE_PRIVATE).edit()
                .putString("location", JsonConverter.toJsonString(location)).commit();
    }
}
