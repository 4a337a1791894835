/*
 * Carries the payload of one custom analytics event as Strings kept exactly as set, with no
 * parsing or validation. It groups general fields (time, type, event id, user, name), page and URL
 * details, location, an element id, a set of catalog-style selections such as city, style, budget
 * and area, and a list of app entries. EventData exposes it through its public data field. The
 * clone method copies it, so one prepared payload can serve as a template for several events.
 */
package com.galnovel.data.analyze_lib.bean;

import java.util.List;

public class CustomEventData implements Cloneable{

    /**
     * Public and without accessors, unlike the other fields; a clone shares this same list object,
     * so adding to it through one copy shows in the other.
     */
    public List<AppInfo> app_list;
    private String time;//事件发生的时间
    private String type;//事件的主类型
    /**
     * Holds the visited view id for view events, so its meaning depends on type.
     */
    private String event_id;//事件id  当类型为视图事件时  记录用户访问的视图id
    private String user_id;//用户id
    private String name;//事件名称

    /**
     * 立即预约
     */
    private String phone;//手机号
    private String section;//栋座号房间号


    private String keywords;//关键词
    private String page_id;//页面
    private String page_index;//页面索引
    private String url;//网址
    private String open_time;//打开时间



    /**
     * Coordinates stay as text; no numeric range is enforced here.
     */
    private String longitude;//经度
    private String latitude;//纬度
    private String id;//元素id

    private String city_id;//城市
    private String space_id;//空间
    private String style_id;//风格
    private String price_id;//预算
    private String color_id;//颜色
    private String house_type_id;//房屋类别
    /**
     * Stored as text, so any unit or number format is the caller's choice.
     */
    private String house_area;//房间面积

    /**
     * Object.clone makes a shallow field-by-field copy; the String fields are immutable, so only
     * app_list ends up shared. Because the class implements Cloneable, super.clone does not throw
     * here despite the declared exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getCity_id() {
        return city_id;
    }

    public String getColor_id() {
        return color_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getHouse_area() {
        return house_area;
    }

    public String getHouse_type_id() {
        return house_type_id;
    }

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getPage_index() {
        return page_index;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice_id() {
        return price_id;
    }

    public String getSection() {
        return section;
    }

    public String getSpace_id() {
        return space_id;
    }

    public String getStyle_id() {
        return style_id;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setHouse_area(String house_area) {
        this.house_area = house_area;
    }

    public void setHouse_type_id(String house_type_id) {
        this.house_type_id = house_type_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSpace_id(String space_id) {
        this.space_id = space_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
