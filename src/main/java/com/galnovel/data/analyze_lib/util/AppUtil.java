/*
 * Lists the device's non-system packages as AppInfo records holding the label, the package name
 * and the version name.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galnovel.data.analyze_lib.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * The apps the user installed, system apps left out.
     */
    public static List<AppInfo> scanLocalInstallAppList(PackageManager packageManager) {
        List<AppInfo> apps = new ArrayList<>();
        // Flags 0 asks only for basic package information, which still includes applicationInfo
        // and versionName.
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            if (packageInfo.applicationInfo == null
                    || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.app_name = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
            app.package_name = packageInfo.packageName;
            app.version_name = packageInfo.versionName;
            apps.add(app);
        }
        return apps;
    }
}
