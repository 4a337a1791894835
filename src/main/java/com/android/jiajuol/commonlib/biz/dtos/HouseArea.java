package com.android.jiajuol.commonlib.biz.dtos;

/**
 * A house area range to choose in the free-design application.
 */
public class HouseArea {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
