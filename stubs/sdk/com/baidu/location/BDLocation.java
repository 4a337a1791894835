/*
 * Stand-in for the Baidu location SDK, which no registry serves: only the members the app calls.
 * The fix comes from the setting baidu.location:
 * "latitude,longitude,country,countryCode,province,city,cityCode,district,street".
 */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    /** A network fix; 167 is the SDK's "no fix" code. */
    public static final int TypeNetWorkLocation = 161;
    private final String[] values;
    private final boolean withAddress;

    BDLocation(String setting, boolean withAddress) {
        this.values = setting.split(",", -1);
        this.withAddress = withAddress;
    }

    private String value(int index) {
        return withAddress && index < values.length ? values[index] : null;
    }

    public int getLocType() {
        return values.length < 2 ? 167 : TypeNetWorkLocation;
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * This stub parses the setting on every call, so a missing or non-numeric field throws here,
     * whereas the SDK's getters return stored numbers.
     */
    public double getLatitude() {
        return Double.parseDouble(values[0]);
    }

    public double getLongitude() {
        return Double.parseDouble(values[1]);
    }

    public String getCountry() {
        return value(2);
    }

    public String getCountryCode() {
        return value(3);
    }

    public String getProvince() {
        return value(4);
    }

    public String getCity() {
        return value(5);
    }

    public String getCityCode() {
        return value(6);
    }

    public String getDistrict() {
        return value(7);
    }

    public String getStreet() {
        return value(8);
    }

    public String getAddrStr() {
        return withAddress ? getCountry() + getProvince() + getCity() + getDistrict() + getStreet() : null;
    }
}
