/*
 * Stand-in for the Weibo share SDK, which no registry serves: only the members the app calls.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
