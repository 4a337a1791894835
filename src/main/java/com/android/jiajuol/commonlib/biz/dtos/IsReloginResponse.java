package com.android.jiajuol.commonlib.biz.dtos;

/**
 * user_chk_relogin: is_relogin 1 means the stored login is no longer valid.
 */
public class IsReloginResponse {
    private int is_relogin;

    public int getIs_relogin() {
        return is_relogin;
    }
}
