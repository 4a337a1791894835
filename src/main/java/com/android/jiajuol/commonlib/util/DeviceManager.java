/*
 * Reads device identifiers: an installation token from Installation, the telephony device id, and
 * the wlan0 MAC address read by running cat in a child process. A private routine also reshapes an
 * ANDROID_ID string. getIMEI writes into the static sDeviceId, so when the read fails or
 * TelephonyManager is missing it returns the earlier stored value, or "" if there is none.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;

/**
 * Device manager to manage the device
 */
public class DeviceManager {

    private static final String TAG = "DeviceManager";

    private static String sDeviceId = "";

    public static String getDeviceToken(Context context) {
        return Installation.id(context);
    }

    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // getDeviceId can throw, for example a SecurityException without the phone-state
                // permission; a null return is stored and returned unchanged.
                sDeviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
        }

        return sDeviceId;
    }

    /**
     * 由 ANDROID_ID 生成软件 UUID：以 "D0" 开头，在前后两半之间插入 4 个按第 3 位十六进制值选取的字符，结果转为大写
     **/
    private static String getSoftwareUUID(String ANDROID_ID) {
        StringBuilder uuid = new StringBuilder();
        // Requires at least three characters and a hex digit at index 2, or parsing and indexing
        // throw. Example: with a 16-character id whose index 2 is '3', c is 3, the inserted
        // characters come from indices 4, 12, 4 and 12 ((3+1+8i) mod 16), and the result is 22
        // characters long.
        uuid.append("D0").append(ANDROID_ID.substring(0, ANDROID_ID.length() / 2));
        int c = Integer.parseInt(Character.toString(ANDROID_ID.charAt(2)), 16);
        for (int i = 0; i < 4; i++) {
            uuid.append(ANDROID_ID.charAt((c + (i * 8) + 1) % ANDROID_ID.length()));
        }
        uuid.append(ANDROID_ID.substring(ANDROID_ID.length() / 2));

        return uuid.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * 获取wlan的mac地址
     *
     * @return mac地址，读取失败时为空字符串
     */
    public static String getWIFIMac() {
        String result = "";
        String mac = "";
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Stops at the first non-empty line, or when readLine returns null at end of output.
            // Any exception leaves result as the empty string.
            while (null != mac) {
                mac = input.readLine();
                if (!TextUtils.isEmpty(mac)) {
                    result = mac.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Ends the process and closes its streams, whether the read worked or not.
            if (pp != null) {
                pp.destroy();
            }
        }
        return result;
    }
}
