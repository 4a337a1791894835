/*
 * Declares Retrofit endpoints. Each one POSTs a form-encoded body, built from the given map, to
 * the same path, app/index.php, and delivers the parsed BaseResponse through an RxJava Observable.
 * Because the path never changes, only the field map tells the requests apart.
 * IntegratedServiceBiz fills that map with an action key and subscribes to the result.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.biz.dtos.AdvertData;
import com.android.jiajuol.commonlib.biz.dtos.AppInfo;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Budget;
import com.android.jiajuol.commonlib.biz.dtos.DesignerInfo;
import com.android.jiajuol.commonlib.biz.dtos.HouseArea;
import com.android.jiajuol.commonlib.biz.dtos.Province;
import com.android.jiajuol.commonlib.biz.dtos.RegInfo;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface IntegratedServiceApi {

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<AppInfo>> fetchAppInfo(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<RegInfo>> fetchRegNote(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<ServiceInfo>>> fetchServiceInfo(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<AdvertData>> fetchStartingAd(@FieldMap Map<String, String> param);

    /**
     * Declares the same return type as fetchServiceInfo, a list of ServiceInfo, so the two differ
     * only in method name and in whatever map the caller passes.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<ServiceInfo>>> fetchServiceH5Url(@FieldMap Map<String, String> param);

    // **********************其他*************************
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<DesignerInfo>>> getDesignerList(@FieldMap Map<String, String> param);


    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Budget>>> getBudgetList(@FieldMap Map<String, String> param);


    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<HouseArea>>> getHouseAreaList(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Province>>> getProvinceCity(@FieldMap Map<String, String> param);

    /**
     * Raw BaseResponse with no typed data declared, so a subscriber can read only the response's
     * own fields, such as the description.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> uploadPushToken(@FieldMap Map<String, String> param);

}
