/*
 * Each value is kept as JSON text in the "login" preference file. The save methods write it with a
 * synchronous commit, and the get methods read it back through getValueByKey and JsonConverter.
 * isUserLogin and getUserId both build on getLoginResult. A missing or unreadable entry reads as a
 * null object, so no save has to come before a read.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;

/**
 * The login kept on this device: the LoginResult, the user's UserInfo and the device token
 * ("user_device_token"). Readers get "" rather than null for a missing text value.
 */
public class LoginUtil {
    private static final String FILE = "login";
    private static final String LOGIN_RESULT = "login_result";
    private static final String USER_INFO = "user_info";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveLoginResult(Context context, LoginResult loginResult) {
        preferences(context).edit().putString(LOGIN_RESULT, JsonConverter.toJsonString(loginResult)).commit();
    }

    public static LoginResult getLoginResult(Context context) {
        // A missing key yields "", which JsonConverter turns into null, so callers see null until
        // a login is saved.
        return JsonConverter.parseObjectFromJsonString(getValueByKey(context, LOGIN_RESULT), LoginResult.class);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        preferences(context).edit().putString(USER_INFO, JsonConverter.toJsonString(userInfo)).commit();
    }

    public static UserInfo getUserInfo(Context context) {
        return JsonConverter.parseObjectFromJsonString(getValueByKey(context, USER_INFO), UserInfo.class);
    }

    public static String getValueByKey(Context context, String key) {
        // Also reads keys of the file that have no typed getter, and returns the raw stored text.
        return preferences(context).getString(key, "");
    }

    public static String getUserId(Context context) {
        LoginResult loginResult = getLoginResult(context);
        // Yields "" both when nobody is logged in and when the stored result has no user id.
        return loginResult == null || loginResult.getUser_base_id() == null ? "" : loginResult.getUser_base_id();
    }

    public static boolean isUserLogin(Context context) {
        LoginResult loginResult = getLoginResult(context);
        // A stored result whose auth token is null or empty counts as logged out.
        return loginResult != null && !TextUtils.isEmpty(loginResult.getAuth_token());
    }

    /**
     * Forgets the login and the user's info; the device token stays.
     */
    public static void deleteAll(Context context) {
        // Both removals go into one commit, so the two entries disappear together.
        preferences(context).edit().remove(LOGIN_RESULT).remove(USER_INFO).commit();
    }
}
