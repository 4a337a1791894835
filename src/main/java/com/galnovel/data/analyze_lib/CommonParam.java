/*
 * Builds the shared CommonData that goes with every upload, once, from the configuration and from
 * details read from the package manager, Build and the device. GenerateAnalyzeData reads
 * commonData directly and overwrites its net type and user id before each send, so init must run
 * before the first send.
 */
package com.galnovel.data.analyze_lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galnovel.data.analyze_lib.bean.CommonData;
import com.galnovel.data.analyze_lib.util.DeviceManager;
import com.android.jiajuol.commonlib.util.DistinguishRom;
import com.android.jiajuol.commonlib.util.NetWorkUtil;

/**
 * 输出实体类---公共参数，所有的输出实体类都要调用该参数
 *
 */
public class CommonParam {

    /**
     * Static and shared by all batches; it is null until init runs.
     */
    protected static CommonData commonData;

    public static void init(AnalyzelibConfiguration config) {
        PackageManager manager = config.context.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks for no extra package details; only versionName is read below.
            info = manager.getPackageInfo(config.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        commonData = new CommonData();
        commonData.setApp_id(config.app_id);
        commonData.setApp_name(config.app_name);
        commonData.setApp_identifier(config.app_identifier);
        commonData.setApp_server_version(config.app_server_version);
        commonData.setApp_channel(config.app_channel);
        commonData.setDevice_uuid(DeviceManager.getUuid(config.context));
        commonData.setApp_version(info.versionName);
        commonData.setDevice_model(Build.MODEL);
        commonData.setSystem_name(DistinguishRom.getRomName());
        commonData.setSystem_version(DistinguishRom.getRomVersion());
        commonData.setOs_name("android");
        commonData.setOs_version(Build.VERSION.RELEASE);
        // The listener's value replaces this net type on every send.
        commonData.setNet_type(NetWorkUtil.getNetworkType(config.context));
        commonData.setXy_screen(get_screen_xy(config.context));
        commonData.setMac_id(DeviceManager.getWIFIMac());
    }

    /**
     * 获取屏幕参数宽X高
     *
     * @return String
     */
    public static String get_screen_xy(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Pixel size of the default display, width first; for example, width 1080 and height 1920
        // give "1080x1920".
        return screenWidth + "x" + screenHeight;
    }
}
