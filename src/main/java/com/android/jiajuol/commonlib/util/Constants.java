/*
 * Central table of fixed keys and codes: request and storage keys, the server's success and
 * re-login result codes, share-payload keys and share types, a Sina authorization scope,
 * free-design entry sources, and, in ACTION, the names of the server calls. Everything is a
 * compile-time constant except CITYHOT, a mutable static that any code may assign and read, so it
 * is process-wide shared state. Most values are strings, so comparisons against them must use
 * equals, not ==.
 */
package com.android.jiajuol.commonlib.util;

import com.android.jiajuol.commonlib.pages.hotCity.CityHot;

public class Constants {

    public static final String WJ_UID = "wj_uid";    //用户ID
    /**
     * Held as the text "24", not a number, so any code doing arithmetic with the page size has to
     * parse it first.
     */
    public static final String PAGE_SIZE = "24";
    /**
     * Result codes are compared as text: "1000" marks success and "1002" asks the client to log in
     * again.
     */
    public static final String RESPONE_SUCCESS = "1000";
    public static final String RESPONSE_NEED_RELOGIN = "1002";
    /**
     * Keys for the fields of a share payload. Their values differ from the constant names
     * (SHARE_IMAGE_ID is "photo_id"), so look them up through the constants, not by name.
     */
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_SUBJECT_ID = "subject_id";
    public static final String SHARE_IMAGE_ID = "photo_id";
    public static final String SHARE_TITLE = "subject_title";
    public static final String SHARE_DESCRIPTION = "subject_description";
    public static final String SHARE_SUBJECT_URL = "subject_url";
    public static final String SHARE_IMAGE_URL = "photo_url";
    /**
     * Integer codes meant for the value stored under SHARE_TYPE; only 3 and 4 are defined here.
     */
    public static final int SHARE_TYPE_TIMELINE = 3;
    public static final int SHARE_TYPE_SESSION = 4;

    /**
     * Each piece but the last ends with a comma, so the joined scope list has commas between
     * entries, none at the end and no spaces.
     */
    public static final String SINA_SCOPE = "email,"
            + "direct_messages_read,"
            + "direct_messages_write,"
            + "friendships_groups_read,"
            + "friendships_groups_write,"
            + "statuses_to_me_read,"
            + "follow_app_official_microblog";

    public static final String PICTUREMARK = "picture";
    public static final String CASEMARK = "case";

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    /**
     * The key text is "useid", unlike WJ_UID's "wj_uid", so a value stored under one is not found
     * under the other.
     */
    public static final String USERID = "useid"; //用户id
    public static final String FILTER_TYPE_SELECTALL = "0";
    public static final String MINE_TAB_SHOW = "mine_tab_show";
    public static final String VERSION = "versioncode";
    /**
     * An int flag of 1, separate from the string result code RESPONSE_NEED_RELOGIN; the two are
     * not interchangeable.
     */
    public static final int IS_NEED_RELOGIN = 1;
    public static final String IS_BIND = "1"; //是否绑定
    /**
     * Not final and not initialised here, so it is null until some code assigns it.
     */
    public static CityHot CITYHOT;

    /**
     * Fields of an interface are implicitly public static final, so these are constants reached as
     * Constants.ACTION.X.
     */
    public interface ACTION {

        String ACTION = "action";
        /**
         * 意见反馈
         */
        String FEEDBACK = "feedback";

        /**
         * 1. 系统相关接口
         */
        String GET_APP_INFO = "get_app_info";
        String GET_STARTING_AD_LIST = "get_starting_ad_list";
        String GET_REG_NOTE_H5 = "user_reg_h5_url";
        String GET_SERVICE_H5_URL = "get_service_h5_url";

        /**
         * 2. 用户资料相关接口
         */
        //2.1 用户基础信息相关接口
        String USER_UPDATE_NICKNAME = "user_update_nickname";
        String USER_UPDATE_LOGINNAME = "user_update_loginname";
        String USER_UPDATE_SEX = "user_update_sex";
        String USER_UPDATE_AREA = "user_update_area";
        String USER_UPDATE_PWD = "user_update_pwd";    //修改密码
        String USER_UPDATE_PWD_BY_FIND = "user_update_pwd_by_find";

        //2.2 用户获取关联信息
        String GET_TEL_CODE = "get_tel_code";//获取手机验证码
        String USER_UPDATE_PHONE = "user_update_phone";//绑定修改手机号

        //2.3 用户登陆、注册、个人信息与appkey绑定
        String USER_REGISTER = "user_register";
        String USER_LOGIN = "user_login";             //登陆绑定
        String USER_LOGIN_PHONE = "user_login_phone"; //通过手机登录绑定
        String USER_GET_INFO = "user_get_info";
        /**
         * HttpHeaderInterceptor.getSign leaves out any form entry whose encodedName(i) equals this
         * value, so changing this string changes what gets signed.
         */
        String USER_UPDATE_IMG = "user_update_img";
        /**
         * The value sent is "user_login_out", which does not match the constant's name.
         */
        String USER_LOGOUT = "user_login_out";
        String USER_LOGIN_QQ = "user_login_qq";
        String USER_LOGIN_WEIBO = "user_login_weibo";
        String USER_LOGIN_WEIXIN = "user_login_weixin";
        String USER_UNBIND = "user_unbind";//解绑
        String USER_CHK_RELOGIN = "user_chk_relogin";
        String PUSH = "push";

        /**
         * 3.案例相关接口
         */
        String GET_HOUSE_AREA_LIST = "get_area_list";
        String GET_BUDGET_LIST = "get_budget_list";

        String GET_SUBJECT_INFO = "get_subject_info";
        String GET_DESIGNER_INFO = "get_designer_info";
        String GET_SUBJECT_HOT_KEY_LIST = "get_subject_hot_word_list";
        String GET_SUBJECT_LIST = "get_subject_list";
        String GET_SUBJECT_FILTER_CONDITION = "get_subject_filter_condition_list";
        String GET_SUBJECT_FAVORITE_LIST = "get_subject_favorite_list";
        String GET_SUBJECT_USER_LIST = "get_subject_user_list";

        /**
         * USER_GET_SUBJECT_LIST and GET_USER_SUBJECT_LIST carry different values, so they are not
         * interchangeable; the photo pair below follows the same pattern.
         */
        String USER_GET_SUBJECT_LIST = "user_get_subject_list";
        String USER_SUBJECT_DEL = "user_subject_del";
        String USER_SUBJECT_ADD = "user_subject_add";
        String GET_USER_SUBJECT_LIST = "get_user_subject_list";

        /**
         * 4.户型图/效果图相关接口
         */
        String GET_PHOTO_HOT_KEY_LIST = "get_photo_hot_word_list";
        String GET_PHOTO_LIST = "get_photo_list";
        String GET_PHOTO_FILTER_CONDITION = "get_photo_filter_condition_list";
        String GET_PHOTO_FAVORITE_LIST = "get_photo_favorite_list";
        String GET_PHOTO_USER_LIST = "get_photo_user_list";

        String USER_PHOTO_ADD = "user_photo_add";
        String USER_PHOTO_DEL = "user_photo_del";
        String GET_USER_PHOTO_LIST = "get_user_photo_list";
        String USER_GET_PHOTO_LIST = "user_get_photo_list";

        /**
         * 5.城市、地区选择相关接口
         */
        String GET_PROVINCE_CITY_LIST = "get_province_city_list";

        /** 申请免费设计 */
        String APPLY_FREE_DESIGN = "apply_free_design";
    }

    /**申请免费设计入口为图片*/
    public final static String APP_FREE_DESIGN_FROM_PIC = "1";

    /**申请免费设计入口为案例*/
    public final static String APP_FREE_DESIGN_FROM_CASE = "2";

    /**申请免费设计入口为设计师*/
    public final static String APP_FREE_DESIGN_FROM_DESIGNER = "3";

    /**免费报价入口为悬浮图标*/
    public final static String APP_FREE_QUOTED_FROM_FLOAT_ICON = "1";
}
