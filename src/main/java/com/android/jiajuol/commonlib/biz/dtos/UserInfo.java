package com.android.jiajuol.commonlib.biz.dtos;

/**
 * The logged-in user as user_get_info returns it; sex is "1" male, "2" female.
 */
public class UserInfo {
    private String nickname;
    private String imgfile;
    private String sex;

    public String getNickname() {
        return nickname;
    }

    public String getImgfile() {
        return imgfile;
    }

    public String getSex() {
        return sex;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
