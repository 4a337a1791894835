/*
 * Declares the account calls for Retrofit: each method becomes a form-encoded POST of the given
 * map to app/index.php, so the map must carry the action and every other field, and the reply is
 * parsed into BaseResponse. Calls whose reply data the app needs (the logins, user info and the
 * relogin check) give BaseResponse a type; the rest leave it raw, so any data comes back untyped.
 * Each returns an rx Observable, and Retrofit sends nothing until it is subscribed.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.IsReloginResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Account requests. Every one posts to app/index.php; the "action" field picks the operation.
 */
public interface LoginApi {

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> bindByQQ(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> bindPhone(
            @FieldMap Map<String, String> params);

    /**
     * Typed on LoginResult so the caller gets the user id and token straight from the reply's
     * data.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<LoginResult>> doNormalLogin(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> doResetPwd(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> doUpdatePwd(
            @FieldMap Map<String, String> params);

    /**
     * Same path and shape as every other call here; only the action value in params tells the
     * server which operation to run.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> getTelcode(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<UserInfo>> getUserInfo(
            @FieldMap Map<String, String> params);

    /**
     * The three social logins share LoginResult with the normal login, so their outcome can be
     * stored the same way.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<LoginResult>> loginByQQ(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<LoginResult>> loginByWeChat(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<LoginResult>> loginByWeibo(
            @FieldMap Map<String, String> params);

    /**
     * The data is an IsReloginResponse rather than a LoginResult: this call checks the stored
     * login instead of creating a new one.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<IsReloginResponse>> reLogin(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> unBind(
            @FieldMap Map<String, String> params);

    /**
     * A raw BaseResponse: only its code and description are typed; the data is left untyped.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> updateUserLocation(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> updateUserNickName(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> updateUserSex(
            @FieldMap Map<String, String> params);

    /**
     * The avatar upload: every common field and the sign come as parts, the image as "imgfile".
     */
    @Multipart @POST("app/index.php") Observable<BaseResponse> updateUserImg(
            @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);
}
