package com.android.jiajuol.commonlib.biz.dtos;

/**
 * A budget range to choose in the free-design application.
 */
public class Budget {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
