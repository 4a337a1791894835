/*
 * Gathers device identifiers: an installation id from Installation.id, the telephony device id, a
 * combined id built from that device id and ANDROID_ID, and the Wi-Fi MAC address read from sysfs.
 * Each method returns a string and does not throw when a source is unavailable. In that case it
 * falls back to the last cached value, an empty string or a fixed value.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.jiajuol.commonlib.util.Installation;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceManager {

    private static final String TAG = "DeviceManager";
    /**
     * Shared cache for getIMEI; it starts empty and keeps the last value read.
     */
    private static String sDeviceId = "";

    public static String getDeviceToken(Context context) {
        return Installation.id(context);
    }


    private static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;

    }

    // 需要android.Manifest.permission.READ_PHONE_STATE权限
    public static String getIMEI(Context context) {
        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null) {
            try {
                // If this throws, for example without the permission, the previous cached value is
                // returned, which is "" on a first call.
                sDeviceId = tManager.getDeviceId();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return sDeviceId;
    }

    /**
     * IMEI与ANDROID_ID拼接成的设备标识
     *
     * @param context
     */
    public static String getUuid(Context context) {
        // Example: device id "123" and ANDROID_ID "abc" give "123abc"; a missing device id becomes
        // 15 zeros and a missing ANDROID_ID 16 zeros.
        String uuid_imei = getIMEI(context);
        if (isEmpty(uuid_imei))
            uuid_imei = "000000000000000";
        String uuid_s = Settings.System.getString(
                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (isEmpty(uuid_s))
            uuid_s = "0000000000000000";
        return uuid_imei + uuid_s;
    }

    public static String getWIFIMac() {
        String addr = "";
        Process pp = null;
        try {
            // Runs cat as a child process and reads its standard output.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            // Reads until the first non-empty line and trims it; if the output ends first,
            // readLine returns null, the next pass breaks, and addr stays empty.
            while (true) {
                if (line == null) {
                    break;
                }
                line = input.readLine();
                if (!TextUtils.isEmpty(line)) {
                    addr = line.trim();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends the process and closes its streams, whether the read worked or not.
            if (pp != null) {
                pp.destroy();
            }
        }
        return addr;
    }
}
