/*
 * Despite its name, holds a single record: one user's base id, image file, nickname and favorite
 * time, all strings stored as given. A group of users needs a List of these objects. The same four
 * field names also appear in Photo and DecorationCase.
 */
package com.android.jiajuol.commonlib.biz.dtos;

public class LikeUserList {
    private String favorite_time;
    private String user_base_id;
    private String user_imgfile;
    private String user_nickname;

    public String getFavorite_time() {
        return favorite_time;
    }

    public String getUser_base_id() {
        return user_base_id;
    }

    public String getUser_imgfile() {
        return user_imgfile;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public void setUser_imgfile(String user_imgfile) {
        this.user_imgfile = user_imgfile;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }
}
