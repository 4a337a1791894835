package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.util.List;

/**
 * The server's hot words for case search, kept until the next fetch replaces them.
 */
public class SubjectKeyWordSPUtil {
    private static final String FILE = "subject_hot_words";

    public static void saveAllWords(Context context, List<String> words) {
        WordListSPUtil.saveWords(context, FILE, words);
    }

    public static List<String> getAllWords(Context context) {
        return WordListSPUtil.getWords(context, FILE);
    }
}
