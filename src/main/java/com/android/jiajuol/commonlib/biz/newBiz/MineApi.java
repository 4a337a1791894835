/*
 * Declares the favourites, design application, feedback, city lookup and calculator calls for
 * Retrofit, each a form-encoded POST of the given map to app/index.php with the action inside the
 * map. Calls that return data type it: lists of cases or photos, a single City, or a calculator
 * result. The add, remove, apply and suggestion calls return a raw BaseResponse whose code tells
 * whether they worked.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCalculationResult;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.Photo;

import java.util.List;
import java.util.Map;


import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Requests about the user's own favourites and applications. Every one posts to app/index.php;
 * the "action" field picks the operation.
 */
public interface MineApi {

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> addFavouritePhoto(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> addFavouriteSubject(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> applyDesign(
            @FieldMap Map<String, String> params);

    /**
     * The data is a single City object, not a list.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<City>> getCityIdByBaiduCode(
            @FieldMap Map<String, String> params);

    /**
     * Typed on DecorationCalculationResult, so callers read area and total_price without casting.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<DecorationCalculationResult>> getDecotaionCalculateResult(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<List<DecorationCase>>> getMineLikeCase(
            @FieldMap Map<String, String> params);

    /**
     * The Ids variants use the same element types as the full lists; which fields the server fills
     * depends on the action sent, not on this interface.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<List<DecorationCase>>> getMineLikeCaseIds(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<List<Photo>>> getMineLikePhotoIds(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<List<Photo>>> getMineLikePhotos(
            @FieldMap Map<String, String> params);

    /**
     * Removing takes the same map shape as adding; only the action in params differs.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> removeFavouritePhoto(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> removeFavouriteSubject(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse> submitSuggestion(
            @FieldMap Map<String, String> params);
}
