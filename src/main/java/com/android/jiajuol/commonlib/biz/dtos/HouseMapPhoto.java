package com.android.jiajuol.commonlib.biz.dtos;

/**
 * A house map of a case.
 */
public class HouseMapPhoto {
    private String housemap_img_l;

    public String getHousemap_img_l() {
        return housemap_img_l;
    }
}
