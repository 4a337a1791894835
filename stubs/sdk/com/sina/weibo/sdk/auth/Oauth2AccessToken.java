/*
 * Stand-in for the Weibo share SDK, which no registry serves: only the members the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    /**
     * Null when the values carry no access_token.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        String token = values == null ? null : values.getString("access_token");
        return token == null ? null : new Oauth2AccessToken(token);
    }

    public String getToken() {
        return token;
    }
}
