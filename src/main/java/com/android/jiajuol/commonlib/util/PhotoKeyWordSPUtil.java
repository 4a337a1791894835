package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.util.List;

/**
 * The server's hot words for photo search, kept until the next fetch replaces them.
 */
public class PhotoKeyWordSPUtil {
    private static final String FILE = "photo_hot_words";

    public static void putAllHotWord(Context context, List<String> words) {
        WordListSPUtil.saveWords(context, FILE, words);
    }

    public static List<String> getAllWords(Context context) {
        return WordListSPUtil.getWords(context, FILE);
    }
}
