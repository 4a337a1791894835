package com.android.jiajuol.commonlib.biz.dtos;

/**
 * Returned by get_calculator: the area that was sent and the cost computed for it.
 */
public class DecorationCalculationResult {
    private String area;
    private String total_price;

    public String getArea() {
        return area;
    }

    public String getTotal_price() {
        return total_price;
    }
}
