/*
 * Holds one advert's begin, end, h5_url and time_length as plain strings. Nothing here parses or
 * checks them, so each getter returns null until its setter runs, and callers must convert the
 * time values themselves.
 */
package com.android.jiajuol.commonlib.biz.dtos;

public class AdvertData {
    private String begin;
    private String end;
    private String h5_url;
    private String time_length;

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getTime_length() {
        return time_length;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }
}
