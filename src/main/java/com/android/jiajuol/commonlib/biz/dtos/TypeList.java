package com.android.jiajuol.commonlib.biz.dtos;

/**
 * One choice of a filter group; the "all" choice has an empty id.
 */
public class TypeList {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
