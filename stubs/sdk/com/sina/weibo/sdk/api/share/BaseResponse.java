/*
 * Stand-in for the Weibo share SDK, which no registry serves: only the members the app calls.
 * errCode 0 is success, 1 cancelled, 2 failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
