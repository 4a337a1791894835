/*
 * Gathers the fields of one decoration case: designer_*, house_type_*, style_*, subject_*,
 * favorite and user fields, plus two nested image lists. The class is a passive holder: every
 * setter stores its argument as is and every getter hands it back, so no rule links one field to
 * another. Reference fields default to null, subject_cost to 0 and both boolean flags to false
 * until set. DesignerInfo holds a list of these objects, and each one in turn holds a list of
 * Photo objects.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

public class DecorationCase {

    /**
     * designer_id, designer_logo and designer_name repeat fields that DesignerInfo also has; the
     * two copies are not linked, so changing one object does not update the other.
     */
    private String designer_id;
    private String designer_logo;
    private String designer_name;
    /**
     * favorite_id and favorite_time share their names with Photo's favorite fields and are stored
     * the same way, as untyped strings.
     */
    private String favorite_id;
    private String favorite_time;
    private String h5_page_url;
    private String house_type_id;
    private String house_type_name;
    private String style_id;
    private String style_name;
    private String subject_add_date;
    /**
     * subject_cost is the only long among mostly String fields, so it reads as 0 when unset and
     * cannot tell "no cost given" apart from a cost of zero. subject_fav_nums and subject_nums
     * stay strings and need parsing before any arithmetic.
     */
    private long subject_cost;
    private String subject_description;
    private String subject_fav_nums;
    private String subject_id;
    private String subject_modi_date;
    private String subject_name;
    private String subject_nums;
    private String subject_title_img_l;
    private String subject_title_img_m;
    private String subject_title_img_s;
    private String user_base_id;
    private String user_imgfile;
    private String user_nickname;
    /**
     * Both lists start null, unlike TypeBean's list, so code that iterates them must check for
     * null first.
     */
    private List<HouseMapPhoto> subject_housemap_list;
    private List<Photo> subject_photo_list;
    /**
     * The two flags are set by callers and read back unchanged; nothing in this class computes
     * them from subject_add_date or any other field.
     */
    private boolean isShowTodayTimeStart;
    private boolean isShowTodayTimeEnd;

    public String getDesigner_id() {
        return designer_id;
    }

    public String getDesigner_logo() {
        return designer_logo;
    }

    public String getDesigner_name() {
        return designer_name;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public String getFavorite_time() {
        return favorite_time;
    }

    public String getH5_page_url() {
        return h5_page_url;
    }

    public String getHouse_type_id() {
        return house_type_id;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public String getStyle_id() {
        return style_id;
    }

    public String getStyle_name() {
        return style_name;
    }

    public String getSubject_add_date() {
        return subject_add_date;
    }

    public long getSubject_cost() {
        return subject_cost;
    }

    public String getSubject_description() {
        return subject_description;
    }

    public String getSubject_fav_nums() {
        return subject_fav_nums;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_modi_date() {
        return subject_modi_date;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getSubject_nums() {
        return subject_nums;
    }

    public String getSubject_title_img_l() {
        return subject_title_img_l;
    }

    public String getSubject_title_img_m() {
        return subject_title_img_m;
    }

    public String getSubject_title_img_s() {
        return subject_title_img_s;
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

    public void setDesigner_id(String designer_id) {
        this.designer_id = designer_id;
    }

    public void setDesigner_logo(String designer_logo) {
        this.designer_logo = designer_logo;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
    }

    public void setH5_page_url(String h5_page_url) {
        this.h5_page_url = h5_page_url;
    }

    public void setHouse_type_id(String house_type_id) {
        this.house_type_id = house_type_id;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public void setSubject_add_date(String subject_add_date) {
        this.subject_add_date = subject_add_date;
    }

    public void setSubject_cost(long subject_cost) {
        this.subject_cost = subject_cost;
    }

    public void setSubject_description(String subject_description) {
        this.subject_description = subject_description;
    }

    public void setSubject_fav_nums(String subject_fav_nums) {
        this.subject_fav_nums = subject_fav_nums;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_modi_date(String subject_modi_date) {
        this.subject_modi_date = subject_modi_date;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setSubject_nums(String subject_nums) {
        this.subject_nums = subject_nums;
    }

    public void setSubject_title_img_l(String subject_title_img_l) {
        this.subject_title_img_l = subject_title_img_l;
    }

    public void setSubject_title_img_m(String subject_title_img_m) {
        this.subject_title_img_m = subject_title_img_m;
    }

    public void setSubject_title_img_s(String subject_title_img_s) {
        this.subject_title_img_s = subject_title_img_s;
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

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this case's list too.
     */
    public List<HouseMapPhoto> getSubject_housemap_list() {
        return subject_housemap_list;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up here.
     */
    public void setSubject_housemap_list(List<HouseMapPhoto> subject_housemap_list) {
        this.subject_housemap_list = subject_housemap_list;
    }

    public List<Photo> getSubject_photo_list() {
        return subject_photo_list;
    }

    public void setSubject_photo_list(List<Photo> subject_photo_list) {
        this.subject_photo_list = subject_photo_list;
    }

    public boolean isShowTodayTimeStart() {
        return isShowTodayTimeStart;
    }

    /**
     * The accessor pair names the property showTodayTimeStart while the field keeps the is prefix.
     * Anything reading the field by name sees isShowTodayTimeStart, and anything using bean
     * accessors sees showTodayTimeStart; the same holds for the End flag.
     */
    public void setShowTodayTimeStart(boolean showTodayTimeStart) {
        isShowTodayTimeStart = showTodayTimeStart;
    }

    public boolean isShowTodayTimeEnd() {
        return isShowTodayTimeEnd;
    }

    public void setShowTodayTimeEnd(boolean showTodayTimeEnd) {
        isShowTodayTimeEnd = showTodayTimeEnd;
    }
}
