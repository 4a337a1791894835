package com.android.jiajuol.commonlib.biz.dtos;

/**
 * A city of the province and city list.
 */
public class City {
    private String city_id;
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
