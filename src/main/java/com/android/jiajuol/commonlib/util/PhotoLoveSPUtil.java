package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the photos this user liked, so the viewer can show the like icon without asking the
 * server.
 */
public class PhotoLoveSPUtil {
    private static final String FILE = "photo_love";

    public static boolean isPhotoLoved(Context context, String photoId) {
        return WordListSPUtil.getWords(context, FILE).contains(photoId);
    }

    public static void putOnePhoto(Context context, String photoId) {
        WordListSPUtil.putWord(context, FILE, photoId, 0);
    }

    public static void removeOnePhoto(Context context, String photoId) {
        WordListSPUtil.removeWord(context, FILE, photoId);
    }

    /**
     * Replaces the stored ids with those of photos; null leaves them as they are.
     */
    public static void saveAllLovePhotos(Context context, List<Photo> photos) {
        if (photos == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Photo photo : photos) {
            ids.add(photo.getPhoto_id());
        }
        WordListSPUtil.saveWords(context, FILE, ids);
    }
}
