/*
 * Holds one photo entry: a description, a favorite count, an id, three image strings and the
 * favorite and user fields also found in DecorationCase. Each field is a String with a plain
 * getter and setter, so unset values read as null. DecorationCase keeps a list of these in
 * subject_photo_list.
 */
package com.android.jiajuol.commonlib.biz.dtos;

public class Photo {
    private String favorite_id;
    private String favorite_time;
    private String photo_des;
    /**
     * photo_fav_nums is text, not a number; adding a favorite means parsing "12" to 12, adding one
     * and storing "13" back.
     */
    private String photo_fav_nums;
    private String photo_id;
    /**
     * photo_img_l, photo_img_m and photo_img_s are independent; setting one does not fill the
     * others, so a caller wanting a fallback must check each for null.
     */
    private String photo_img_l;
    private String photo_img_m;
    private String photo_img_s;
    /**
     * subject_id is held here as well as in DecorationCase, and nothing keeps it equal to the id
     * of the case whose list contains this photo.
     */
    private String subject_id;
    private String user_base_id;
    private String user_imgfile;
    private String user_nickname;

    public String getFavorite_id() {
        return favorite_id;
    }

    public String getFavorite_time() {
        return favorite_time;
    }

    public String getPhoto_des() {
        return photo_des;
    }

    public String getPhoto_fav_nums() {
        return photo_fav_nums;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public String getPhoto_img_l() {
        return photo_img_l;
    }

    public String getPhoto_img_m() {
        return photo_img_m;
    }

    public String getPhoto_img_s() {
        return photo_img_s;
    }

    public String getSubject_id() {
        return subject_id;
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

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
    }

    public void setPhoto_des(String photo_des) {
        this.photo_des = photo_des;
    }

    public void setPhoto_fav_nums(String photo_fav_nums) {
        this.photo_fav_nums = photo_fav_nums;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public void setPhoto_img_l(String photo_img_l) {
        this.photo_img_l = photo_img_l;
    }

    public void setPhoto_img_m(String photo_img_m) {
        this.photo_img_m = photo_img_m;
    }

    public void setPhoto_img_s(String photo_img_s) {
        this.photo_img_s = photo_img_s;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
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
