package com.android.jiajuol.commonlib.biz.dtos;

/**
 * What a login returns: the user id and the token later requests carry as auth_token.
 */
public class LoginResult {
    private String user_base_id;
    private String auth_token;

    public String getUser_base_id() {
        return user_base_id;
    }

    public String getAuth_token() {
        return auth_token;
    }
}
