package com.android.jiajuol.commonlib.biz.dtos;

import java.io.Serializable;

/**
 * A service page of the services tab.
 */
public class ServiceInfo implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
