/*
 * Holds the device and app description that goes with analytics data as a plain mutable bean.
 * Every field is a String that starts null, and each getter/setter pair reads or writes exactly
 * one field with no checks, conversion or defaults. Nothing here fills the values: callers set
 * them one by one and later read them back or pass the object to a serializer. Accessor names keep
 * the underscores of the fields, so JavaBean-style mapping gives property names equal to the field
 * names; for example, getApp_channel gives app_channel.
 */
package com.galnovel.data.analyze_lib.bean;

public class CommonData {

    /**
     * 基本数据
     */
    private String system_name;//操作系统
    private String mac_id;//mac地址
    private String device_model; //设备型号
    /**
     * Set by the caller; nothing here generates it or checks that it is unique.
     */
    private String wj_uid;//应用自己生成的唯一id
    private String net_type;//网络类型
    private String system_version;//系统版本
    /**
     * Free-form text; this class imposes no width-by-height format.
     */
    private String xy_screen;//分辨率
    private String device_uuid;//设备标识号
    /**
     * Kept apart from system_name and os_version; setting one of these never changes the others.
     */
    private String os_name;
    private String os_version;//操作系统版本
    private String app_name;//应用名称
    private String app_id;//应用id
    private String app_version;//应用版本
    private String app_identifier;//应用标识符/包名
    private String app_channel;//渠道
    private String app_server_version;//服务器版本

    public String getApp_channel() {
        return app_channel;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_identifier() {
        return app_identifier;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_server_version() {
        return app_server_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getDevice_uuid() {
        return device_uuid;
    }

    public String getMac_id() {
        return mac_id;
    }

    public String getNet_type() {
        return net_type;
    }

    public String getOs_name() {
        return os_name;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getSystem_name() {
        return system_name;
    }

    public String getSystem_version() {
        return system_version;
    }

    public String getWj_uid() {
        return wj_uid;
    }

    public String getXy_screen() {
        return xy_screen;
    }

    /**
     * Setters store the reference as given, so null or empty strings pass straight through.
     */
    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_server_version(String app_server_version) {
        this.app_server_version = app_server_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setDevice_uuid(String device_uuid) {
        this.device_uuid = device_uuid;
    }

    public void setMac_id(String mac_id) {
        this.mac_id = mac_id;
    }

    public void setNet_type(String net_type) {
        this.net_type = net_type;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setSystem_name(String system_name) {
        this.system_name = system_name;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public void setWj_uid(String wj_uid) {
        this.wj_uid = wj_uid;
    }

    public void setXy_screen(String xy_screen) {
        this.xy_screen = xy_screen;
    }
}
