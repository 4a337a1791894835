package com.android.jiajuol.commonlib.biz.dtos;

/**
 * Every server reply: code "1000" is success, "1002" asks the user to log in again; description
 * is the server's message and data the payload.
 */
public class BaseResponse<T> {
    private String code;
    private String description;
    private T data;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getData() {
        return data;
    }
}
