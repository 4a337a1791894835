package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.jiajuol.commonlib.R;

/**
 * Values every request and page reads. The server address, the signing key and the share and
 * statistics app ids are settings: Java system properties with these defaults, so a run points
 * the app at the server on this machine. The device values are filled by init.
 */
public class RunTimeConstant {
    public static final String HOST = System.getProperty("jiajuol.host", "http://127.0.0.1:18080/");
    public static final String SIGN_KEY = System.getProperty("jiajuol.sign_key", "jiajuol-decorate-cases");
    public static final String UMENG_APPID = System.getProperty("jiajuol.umeng_appid", "umeng-app-id");
    public static final String WECHAT_APP_ID = System.getProperty("jiajuol.wechat_app_id", "wx-app-id");
    public static final String QQ_APP_ID = System.getProperty("jiajuol.qq_app_id", "qq-app-id");
    public static final String SINA_APP_KEY = System.getProperty("jiajuol.sina_app_key", "sina-app-key");
    public static final String SINA_REDIRECT_URL = HOST + "app/weibo_callback.html";
    public static final String ANALYZE_APP_ID = "1";

    /** zxal: this app, decoration cases. Pages shared with the other apps check it. */
    public static final String APP_NAME = "zxal";
    public static final String APP_SHOW_NAME = "装修案例";
    public static final String SERVER_VERSION = "1.0";
    public static boolean isZyb = false;
    public static int HEADBGCOLOR = R.color.color_headbackground;
    public static int HEADTEXTCOLOR = R.color.color_white;

    public static String APP_IDENTIFIER = "android.decorate.cases.jiajuol.com";
    public static String V = "";
    public static String DEVICE_MODEL = Build.MODEL;
    public static String ROM_NAME = "";
    public static String ROM_VERSION = "";
    public static String MAC_OS = "android";
    public static String MAC_OS_V = Build.VERSION.RELEASE;
    public static String NET_TYPE = "";
    public static String ANDROID_MAC_ID = "";
    public static String DEVICE_ID = "";

    /** Null until init has run. */
    public static Object flagCleanMemoryObj;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        APP_IDENTIFIER = app.getPackageName();
        try {
            V = app.getPackageManager().getPackageInfo(APP_IDENTIFIER, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            JLog.e("RunTimeConstant", e.toString());
        }
        ROM_NAME = DistinguishRom.getRomName();
        ROM_VERSION = DistinguishRom.getRomVersion();
        NET_TYPE = NetWorkUtil.getNetworkType(app);
        ANDROID_MAC_ID = DeviceManager.getWIFIMac();
        DEVICE_ID = DeviceManager.getDeviceToken(app);
        flagCleanMemoryObj = new Object();
    }
}
