/*
 * Holds one location fix as plain strings that callers fill through the setters; only latitude,
 * lontitude and city can be read back, through the three getters.
 */
package com.android.jiajuol.commonlib.baiduMap;

/**
 * One location fix as the app keeps it; every value is text.
 */
public class LocationBean {
    /**
     * Stored exactly as the caller passes it; nothing here checks or parses its format.
     */
    private String time;
    /**
     * Kept as text, so a caller needing a number must parse it and handle null when the setter was
     * never called.
     */
    private String latitude;
    private String lontitude;
    /**
     * Returned as stored; null until setCity is called.
     */
    private String city;
    private String cityCode;
    private String country;
    private String countryCode;
    private String district;
    private String addr;
    private String province;
    private String street;

    public String getLatitude() {
        return latitude;
    }

    public String getLontitude() {
        return lontitude;
    }

    public String getCity() {
        return city;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLontitude(String lontitude) {
        this.lontitude = lontitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
