/*
 * Performs account requests through LoginApi: logins by several channels, binding, password and
 * profile changes, logout and the relogin check. It also uploads a profile image as a signed
 * multipart form. One lazily created instance serves every caller, so its inherited subscription
 * field is shared; each request method calls unsubscribe() and then stores its own handle there.
 * Most methods take the caller's map, add the user id or stored device token, subscribe on the IO
 * scheduler and deliver to the caller's subscriber on the main thread. updateUserImg gets its form
 * fields from getPartMap, which adds a signature that getSign computes over the same fields.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.IsReloginResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.EncryptUtil;
import com.android.jiajuol.commonlib.util.HttpHeaderInterceptor;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginBiz extends BaseBiz {

    /**
     * Media type given to both the image file body and every text part of the upload form.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    private LoginApi loginApi;
    /**
     * Set on the first getInstance call; this class never clears it.
     */
    private static LoginBiz singleton;

    /**
     * Private, so instances come only from getInstance.
     */
    private LoginBiz(Context context) {
        super(context);
        if (loginApi == null) {
            loginApi = retrofit.create(LoginApi.class);
        }
    }

    /**
     * Double-checked creation: the lock is taken only while singleton is still null, and the
     * second check stops two threads that both saw null from building two instances. Only the
     * first caller's context reaches the constructor; later arguments are ignored.
     */
    public static LoginBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (LoginBiz.class) {
                if (singleton == null) {
                    singleton = new LoginBiz(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Adds user_base_id to the caller's map. The map must therefore be mutable, and any value the
     * caller set under that key is overwritten.
     */
    public void bindByQQ(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        map.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.bindByQQ(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void bindPhone(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        map.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.bindPhone(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Adds the device token stored under user_device_token to the caller's map before sending; the
     * login result arrives on the main thread.
     */
    public void doNormalLogin(Map<String, String> map, Subscriber<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        map.put("device_token", LoginUtil.getValueByKey(context, "user_device_token"));
        subscription = loginApi.doNormalLogin(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void doRegister(Map<String, String> map, Subscriber<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        subscription = loginApi.loginByWeChat(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void doResetPwd(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        subscription = loginApi.doResetPwd(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void doUpdatePwd(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        map.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.doUpdatePwd(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Reads the auth token from the stored login result. Any exception, such as one raised when no
     * result is stored, is logged, and the empty string is returned instead.
     */
    public String getAppToken() {
        String token = "";
        try {
            token = LoginUtil.getLoginResult(context).getAuth_token();
        } catch (Exception e) {
            JLog.e("RequestParams getAppToken", e.toString());
        }
        return token;
    }

    /**
     * Sends the caller's map unchanged, with no user id or token added.
     */
    public void getTelCode(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        subscription = loginApi.getTelcode(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Does nothing when no login result is stored: no request is sent and the subscriber is never
     * called, so a caller waiting on it gets no callback.
     */
    public void getUserInfo(Subscriber<BaseResponse<UserInfo>> subscriber) {
        if (LoginUtil.getLoginResult(context) != null) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "user_get_info");
            map.put("user_base_id", LoginUtil.getUserId(context));
            unsubscribe();
            subscription = loginApi.getUserInfo(map).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }

    public void loginByQQ(Map<String, String> map, Subscriber<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        map.put("device_token", LoginUtil.getValueByKey(context, "user_device_token"));
        subscription = loginApi.loginByQQ(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loginByWeChat(Map<String, String> map, Subscriber<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        map.put("device_token", LoginUtil.getValueByKey(context, "user_device_token"));
        subscription = loginApi.loginByWeChat(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void loginByWeibo(Map<String, String> map, Subscriber<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        map.put("device_token", LoginUtil.getValueByKey(context, "user_device_token"));
        subscription = loginApi.loginByWeibo(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


    /**
     * Wraps the file at the given path as a form part named partName, using the file's own name as
     * the filename. The path is not checked here, so a missing file shows up only when OkHttp
     * writes the body.
     */
    private MultipartBody.Part prepareFilePart(String partName, String fileUri) {
        File file = new File(fileUri);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Asks the server whether this session must log in again. When the answer equals
     * Constants.IS_NEED_RELOGIN, it reports a user event with the stored token and user id, then
     * calls LoginUtil.deleteAll.
     */
    public void reLogin() {
        unsubscribe();
        Map<String, String> map = new HashMap<>();
        map.put("action", "user_chk_relogin");
        map.put("user_base_id", LoginUtil.getUserId(context));
        map.put("device_token", LoginUtil.getValueByKey(context, "user_device_token"));

        subscription = loginApi.reLogin(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Subscriber<BaseResponse<IsReloginResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("LoginBiz", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<IsReloginResponse> isReloginResponseBaseResponse) {
                        if (isReloginResponseBaseResponse.getData().getIs_relogin() == Constants.IS_NEED_RELOGIN) {
                            // Token and id are read before deleteAll so the event carries the
                            // values held at that moment.
                            String token = LoginUtil.getLoginResult(context).getAuth_token();
                            String userid = LoginUtil.getLoginResult(context).getUser_base_id();
                            AnalyzeAgent.getInstance().onUserEvent("4", token, userid, "");
                            LoginUtil.deleteAll(context);
                        }
                    }
                });
    }

    public void unBind(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        map.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.unBind(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Uploads the image as a multipart request: the file part is built first, then getPartMap
     * supplies the text fields and their signature.
     */
    public void updateUserImg(String filePath, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        MultipartBody.Part body = prepareFilePart("imgfile", filePath);
        subscription = loginApi.updateUserImg(getPartMap(), body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    /**
     * Same pattern as the other profile updates: user_base_id is added to the caller's map before
     * posting.
     */
    public void updateUserLocation(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        map.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.updateUserLocation(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void updateUserNickName(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        map.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.updateUserNickName(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void updateUserSex(Map<String, String> map, Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        map.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.updateUserSex(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Builds its own map, so the caller supplies only the subscriber; the request sends action
     * user_login_out, the user id and the stored device token.
     */
    public void userLogout(Subscriber<BaseResponse> subscriber) {
        unsubscribe();
        Map<String, String> map = new HashMap<>();
        map.put("action", "user_login_out");
        map.put("user_base_id", LoginUtil.getUserId(context));
        map.put("device_token", LoginUtil.getValueByKey(context, "user_device_token"));
        subscription = loginApi.doUpdatePwd(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    //上传图片的part映射表
    private Map<String, RequestBody> getPartMap() {
        // Every field here must also appear in getSign with the same value, because the sign part
        // is computed over that list, not over this map. A field added to only one of the two ends
        // up either outside the signature or missing from the form.
        Map<String, RequestBody> partMap = new HashMap<>();

        RequestBody action = createPartFromString("user_update_img");
        RequestBody app_identifier = createPartFromString(RunTimeConstant.APP_IDENTIFIER);
        RequestBody app_version = createPartFromString(RunTimeConstant.V);
        RequestBody app_server_version = createPartFromString(RunTimeConstant.SERVER_VERSION);
        RequestBody device_uuid = createPartFromString(RunTimeConstant.DEVICE_ID);
        RequestBody android_mac_id = createPartFromString(RunTimeConstant.ANDROID_MAC_ID);
        RequestBody wj_uid = createPartFromString(LoginUtil.getUserId(context));
        RequestBody device_model = createPartFromString(RunTimeConstant.DEVICE_MODEL);
        RequestBody system_name = createPartFromString(RunTimeConstant.ROM_NAME);
        RequestBody system_version = createPartFromString(RunTimeConstant.ROM_VERSION);
        RequestBody os_name = createPartFromString(RunTimeConstant.MAC_OS);
        RequestBody os_version = createPartFromString(RunTimeConstant.MAC_OS_V);
        RequestBody net_type = createPartFromString(RunTimeConstant.NET_TYPE);
        RequestBody app_name = createPartFromString(RunTimeConstant.APP_NAME);
        partMap.put("action", action);
        partMap.put("app_identifier", app_identifier);
        partMap.put("app_version", app_version);
        partMap.put("app_server_version", app_server_version);
        partMap.put("device_uuid", device_uuid);
        partMap.put("android_mac_id", android_mac_id);
        partMap.put("wj_uid", wj_uid);
        partMap.put("device_model", device_model);
        partMap.put("system_name", system_name);
        partMap.put("system_version", system_version);
        partMap.put("os_name", os_name);
        partMap.put("os_version", os_version);
        partMap.put("net_type", net_type);
        partMap.put("app_name", app_name);
        // user_base_id and auth_token are included only when non-empty, and getSign applies the
        // same tests, so both sides agree when the user is logged out.
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            RequestBody user_base_id = createPartFromString(LoginUtil.getUserId(context));
            partMap.put("user_base_id", user_base_id);
        }
        if (!TextUtils.isEmpty(getAppToken())) {
            RequestBody auth_token = createPartFromString(getAppToken());
            partMap.put("auth_token", auth_token);
        }
        // Computed last; getSign reads the same sources again rather than this map.
        RequestBody sign = createPartFromString(getSign());
        partMap.put("sign", sign);

        return partMap;
    }

    //签名
    private String getSign() {
        // Collects key=value strings that mirror the form parts in getPartMap.
        List<String> params = new ArrayList<>();
        params.add("action=user_update_img");
        params.add("app_identifier=" + RunTimeConstant.APP_IDENTIFIER);
        params.add("app_version=" + RunTimeConstant.V);
        params.add("app_server_version=" + RunTimeConstant.SERVER_VERSION);
        params.add("device_uuid=" + RunTimeConstant.DEVICE_ID);
        params.add("android_mac_id=" + RunTimeConstant.ANDROID_MAC_ID);
        params.add("wj_uid=" + LoginUtil.getUserId(context));
        params.add("device_model=" + RunTimeConstant.DEVICE_MODEL);
        params.add("system_name=" + RunTimeConstant.ROM_NAME);
        params.add("system_version=" + RunTimeConstant.ROM_VERSION);
        params.add("os_name=" + RunTimeConstant.MAC_OS);
        params.add("os_version=" + RunTimeConstant.MAC_OS_V);
        params.add("net_type=" + RunTimeConstant.NET_TYPE);
        params.add("app_name=" + RunTimeConstant.APP_NAME);

        if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            params.add("user_base_id=" + LoginUtil.getUserId(context));
        }
        if (!TextUtils.isEmpty(getAppToken())) {
            params.add("auth_token=" + getAppToken());
        }
        // Sorted by String.compareTo, character by character. So action=... comes before
        // app_identifier=... because c precedes p, and app_identifier sorts before app_name,
        // app_server_version and app_version in that order.
        Collections.sort(params, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        // Current Unix time in seconds plus 15; for example, 5,999 ms gives 5 + 15 = 20.
        long time = System.currentTimeMillis() / 1000 + 15;
        // The source is the sign key, the time and the sorted pairs, joined by & in that order.
        // Uri.decode then turns any percent escapes in the values into characters before hashing.
        String signSource = Uri.decode(RunTimeConstant.SIGN_KEY + "&" + time + "&" + HttpHeaderInterceptor.join(params.toArray(), "&"));
        String sign = EncryptUtil.encrypt(signSource, "MD5");
        // Keeps characters 12 through 19 of the digest string, eight characters, and appends the
        // time digits. The digest must be at least 20 characters long or substring throws. With
        // time 20, the result is those eight characters followed by 20.
        return sign.substring(12, 20) + time;
    }
}
