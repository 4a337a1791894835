package com.android.jiajuol.commonlib.util;

/**
 * Text measured as Weibo counts it: a character outside ASCII counts 2, others 1.
 */
public class StringUtils {

    public static int getStringLen(String text) {
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            len += text.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /**
     * The longest start of text whose length, so measured, is at most limit.
     */
    public static String getLimitSubstring(String text, int limit) {
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            len += text.charAt(i) < 128 ? 1 : 2;
            if (len > limit) {
                return text.substring(0, i);
            }
        }
        return text;
    }
}
