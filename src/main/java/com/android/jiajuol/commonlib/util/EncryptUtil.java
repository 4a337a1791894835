package com.android.jiajuol.commonlib.util;

import java.security.MessageDigest;

public class EncryptUtil {

    /**
     * The digest of text's UTF-8 bytes by the named algorithm ("MD5"), as lower-case hex.
     */
    public static String encrypt(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
