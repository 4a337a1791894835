/*
 * Holds a province's id and name with its list of cities, which the city picker indexes by child
 * position when a city is tapped.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

/**
 * A province with its cities.
 */
public class Province {
    private String province_id;
    private String province_name;
    /**
     * Null when the reply leaves it out.
     */
    private List<City> city_list;

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public List<City> getCity_list() {
        return city_list;
    }
}
