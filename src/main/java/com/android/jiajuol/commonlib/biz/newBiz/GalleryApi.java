/*
 * Declares the Retrofit endpoints for the photo gallery, ranked photos, type filters and keyword
 * search, each a form-encoded POST to the same path. The fields in params alone choose the
 * request. The declared return type only decides how Gson parses the reply, so methods with the
 * same type, such as getSubjectTypeList and getTypeList, differ only by what the caller puts in
 * the map. Each returns a cold Observable that sends one request when subscribed and emits one
 * BaseResponse.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 装修图库API
 */
public interface GalleryApi {

    /**
     * GalleryBiz sends both the photo and the subject filter-condition actions through this
     * method, since both replies parse as a list of TypeBean.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<List<TypeBean>>> getSubjectTypeList(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<Photo>>> getGalleryLibraryPhotos(//图库图片列表
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<Photo>>> getGalleryRankPhotos(//排行榜图片列表
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<List<TypeBean>>> getTypeList(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<Photo>>> getPhotoFavoriteList(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<LikeUserList>>> getPhotoUserList(
            @FieldMap Map<String, String> params);

    /**
     * Parses the reply as a plain list of keyword strings, with no paging wrapper.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<List<String>>> getSearchPhotoHotKeyWords(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<Photo>>> getSearchPhotoResults(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<List<String>>> getSearchSubjectHotKeyWords(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getSearchSubjectResults(@FieldMap Map<String, String> params);
}
