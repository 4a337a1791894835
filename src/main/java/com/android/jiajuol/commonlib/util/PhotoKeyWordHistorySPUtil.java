/*
 * Keeps the photo search history through WordListSPUtil in its own "photo_keyword_history" file,
 * separate from the case search history.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.util.List;

/**
 * The words this user searched, newest first, each once, at most MAX.
 */
public class PhotoKeyWordHistorySPUtil {
    private static final String FILE = "photo_keyword_history";
    public static final int MAX = 10;

    public static void putOneWordtoHistory(Context context, String word) {
        // A word that is already stored moves to the front. When 10 words are stored, an 11th new
        // word pushes out the oldest one.
        WordListSPUtil.putWord(context, FILE, word, MAX);
    }

    public static List<String> getAllWords(Context context) {
        return WordListSPUtil.getWords(context, FILE);
    }

    public static void deleteAll(Context context) {
        WordListSPUtil.deleteAll(context, FILE);
    }
}
