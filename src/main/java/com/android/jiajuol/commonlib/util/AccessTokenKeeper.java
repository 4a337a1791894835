/*
 * Only the token string is stored, under "access_token". Reading rebuilds a token by handing a
 * bundle that holds just that key to the SDK's parser.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token between shares.
 */
public class AccessTokenKeeper {
    private static final String FILE = "weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null token is ignored and leaves any earlier value in place.
        if (token != null) {
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                    .putString("access_token", token.getToken()).commit();
        }
    }

    /**
     * Null when none was written.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        String token = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("access_token", null);
        if (token == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("access_token", token);
        return Oauth2AccessToken.parseAccessToken(bundle);
    }
}
