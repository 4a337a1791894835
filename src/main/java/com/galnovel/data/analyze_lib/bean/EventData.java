/*
 * Describes one analytics event envelope as plain Strings: identity, time, type and sub-type,
 * channel, user and token, open and login times, and screen size. Event-specific details sit in a
 * nested CustomEventData. SPUtilFailEvent parses stored lists of these with fastjson, so the field
 * set decides what is restored from that JSON.
 */
package com.galnovel.data.analyze_lib.bean;

public class EventData {

    private String id;//唯一id
    private String time;//事件发生的时间
    private String type;//事件的主类型
    private String sub_type;//事件子类型
    private String channel;//渠道
    /**
     * Separate from CustomEventData.user_id; the two are not kept in step.
     */
    private String base_user_id;//用户id
    private String auth_token;//授权令牌

    private String open_time;//打开时间
    private String login_time;//登录时间
    private String x_y;//分辨率
    /**
     * Public with no getter or setter and null until assigned, so callers must check for null
     * before reading its fields.
     */
    public CustomEventData data;//自定义类型


    public String getAuth_token() {
        return auth_token;
    }

    public String getBase_user_id() {
        return base_user_id;
    }

    public String getChannel() {
        return channel;
    }

    public String getId() {
        return id;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getX_y() {
        return x_y;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setBase_user_id(String base_user_id) {
        this.base_user_id = base_user_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setX_y(String x_y) {
        this.x_y = x_y;
    }
}
