/*
 * Declares the Retrofit endpoints for decoration cases, designers, cities and nearby companies,
 * all as form-encoded POSTs to the same path. The server tells requests apart only by the fields
 * in params, so the caller must put the action and its arguments in the map. The method chosen
 * only fixes the type Gson parses the reply into. Each call returns a cold Observable that sends
 * the request when subscribed and emits one parsed BaseResponse.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.DesignerInfo;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.biz.dtos.NearCompany;
import com.android.jiajuol.commonlib.pages.hotCity.CityHot;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 装修案例
 */
public interface DecorationCaseApi {

    /**
     * A non-2xx status reaches the subscriber through onError, not onNext; Retrofit rejects a null
     * key or value in the field map.
     */
    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getSubjectList(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getFavoriteSubjectList(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<LikeUserList>>> getSubjectUserList(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<DecorationCase>> getDecorationCaseDetail(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<DesignerInfo>> getDesignerInfo(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<CityHot>> getCity(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getDecorationCases(
            @FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("app/index.php") Observable<BaseResponse<NearCompany>> getNearCompanyBean(
            @FieldMap Map<String, String> params);

}
