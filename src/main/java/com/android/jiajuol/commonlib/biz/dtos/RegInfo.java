/*
 * Pairs a page title with its url, both read exactly as the reply gave them.
 */
package com.android.jiajuol.commonlib.biz.dtos;

/**
 * The registration terms page.
 */
public class RegInfo {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
