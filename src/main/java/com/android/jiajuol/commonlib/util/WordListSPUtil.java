package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of words kept in one preference file, the store behind the keyword, history and
 * favourite-id utilities. Words are kept in order, newest first, each once.
 */
class WordListSPUtil {
    private static final String KEY = "words";
    private static final String SEPARATOR = "\n";

    static List<String> getWords(Context context, String file) {
        String text = context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(KEY, "");
        List<String> words = new ArrayList<>();
        if (text.length() > 0) {
            words.addAll(Arrays.asList(text.split(SEPARATOR)));
        }
        return words;
    }

    static void saveWords(Context context, String file, List<String> words) {
        Set<String> kept = new LinkedHashSet<>();
        for (String word : words) {
            if (word != null && word.trim().length() > 0) {
                kept.add(word.replace(SEPARATOR, " "));
            }
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(KEY, TextUtils.join(SEPARATOR, kept));
        editor.commit();
    }

    /**
     * Puts word first, dropping an earlier copy of it; max &gt; 0 keeps only the newest max words.
     */
    static void putWord(Context context, String file, String word, int max) {
        List<String> words = getWords(context, file);
        words.remove(word);
        words.add(0, word);
        if (max > 0 && words.size() > max) {
            words = words.subList(0, max);
        }
        saveWords(context, file, words);
    }

    static void removeWord(Context context, String file, String word) {
        List<String> words = getWords(context, file);
        words.remove(word);
        saveWords(context, file, words);
    }

    static void deleteAll(Context context, String file) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
