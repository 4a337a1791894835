package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.Photo;

import java.util.List;

/**
 * Hands the photo list to the photo viewer, which may be too long for an Intent.
 */
public class ImageViewSPUtil {
    private static final String FILE = "imageview_sp";

    public static void saveImageData(Context context, List<Photo> photos) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString("photos", JsonConverter.toJsonString(photos)).commit();
    }

    public static List<Photo> getImageData(Context context) {
        return JsonConverter.parseListFromJsonString(
                context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("photos", ""), Photo.class);
    }
}
