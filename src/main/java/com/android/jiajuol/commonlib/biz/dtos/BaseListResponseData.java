package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

/**
 * One page of a paged list: count is the total number of items on the server, list this page.
 */
public class BaseListResponseData<T> {
    private int count;
    private List<T> list;

    public int getCount() {
        return count;
    }

    public List<T> getList() {
        return list;
    }
}
