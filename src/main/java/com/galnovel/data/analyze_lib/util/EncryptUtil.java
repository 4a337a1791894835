/*
 * Encodes strings before sending: encryptString picks a scheme by type, and the only one,
 * TYPE_XOR, XORs the bytes with a repeating key and Base64-encodes the result.
 */
package com.galnovel.data.analyze_lib.util;

import android.util.Base64;

public class EncryptUtil {
    public static final int TYPE_XOR = 1;

    /**
     * 加密
     */
    public static String encryptString(String str, int type) {
        String ret = null;
        // Any type other than TYPE_XOR matches no case and yields null.
        switch (type) {
            case TYPE_XOR:
                ret = encrptXOR(str);
                break;
        }
        return ret;
    }

    /**
     * 加密 key, a setting shared with the collector: the system property analyze.key.
     */
    public static final String KEY = System.getProperty("analyze.key", "galnovel-analyze");

    private static String encrptXOR(String str) {
        //按字节与密钥循环异或,再做Base64编码
        byte[] src = str.getBytes();
        byte[] dst = KEY.getBytes();
        int slen, dlen;
        slen = src.length;
        dlen = dst.length;
        // Example: a 5-byte input with a 3-byte key uses key indexes 0, 1, 2, 0, 1.
        for (int i = 0, j = 0; i < slen; i++) {
            src[i] ^= dst[j];
            if (++j == dlen)
                j = 0;
        }
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(src, 0, src.length, Base64.NO_WRAP);
    }



}
