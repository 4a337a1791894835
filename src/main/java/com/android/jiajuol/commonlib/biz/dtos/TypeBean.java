/*
 * Pairs a group name and condition key with a list of TypeList entries.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.ArrayList;
import java.util.List;

public class TypeBean {
    private String group_name;
    private String condition_key;
    /**
     * Starts as an empty ArrayList, so getCondition_list returns a non-null list until null is
     * set. The field is public, so it can also be replaced directly without the setter.
     */
    public List<TypeList> condition_list = new ArrayList<>();

    public String getCondition_key() {
        return condition_key;
    }

    public List<TypeList> getCondition_list() {
        return condition_list;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setCondition_key(String condition_key) {
        this.condition_key = condition_key;
    }

    public void setCondition_list(List<TypeList> condition_list) {
        this.condition_list = condition_list;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
