package com.galnovel.data.analyze_lib.bean;

/**
 * An app installed on the device.
 */
public class AppInfo {
    public String app_name;
    public String package_name;
    public String version_name;
}
