/*
 * Runs general-purpose app requests through IntegratedServiceApi, which the constructor creates
 * from the inherited Retrofit instance. Each method builds a fresh map holding an action value,
 * subscribes on the IO scheduler and delivers results on the Android main thread. The four fetch
 * methods save a successful response's data through AppInfoSPUtil and then run an optional
 * callback. The list getters hand the stream to the caller's subscriber, and uploadPushToken only
 * logs. Every call stores its handle in the shared subscription field, overwriting the previous
 * one.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.AdvertData;
import com.android.jiajuol.commonlib.biz.dtos.AppInfo;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Budget;
import com.android.jiajuol.commonlib.biz.dtos.HouseArea;
import com.android.jiajuol.commonlib.biz.dtos.Province;
import com.android.jiajuol.commonlib.biz.dtos.RegInfo;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IntegratedServiceBiz extends BaseBiz {
    private IntegratedServiceApi integratedServiceApi;

    public IntegratedServiceBiz(Context context) {
        super(context);
        // The retrofit field used here is inherited, and super(context) has already run by this
        // point.
        if (integratedServiceApi == null) {
            integratedServiceApi = retrofit.create(IntegratedServiceApi.class);
        }
    }

    /**
     * Requests the app info and saves it when the code equals Constants.RESPONE_SUCCESS. The
     * runnable runs from onCompleted, which RxJava calls after onNext, so it sees the saved data.
     * A non-success code still completes and runs it. A network or parse failure goes to onError
     * instead, which only logs and never runs the runnable.
     */
    public void fetchAppInfo(final Runnable runnable) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get_app_info");

        // Replaces whatever handle subscription held; this method does not call unsubscribe()
        // first.
        subscription = integratedServiceApi.fetchAppInfo(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<AppInfo>>() {

                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchAppinfo", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<AppInfo> appInfoBaseResponse) {
                        if (appInfoBaseResponse.getCode().equals(Constants.RESPONE_SUCCESS)) {
                            AppInfoSPUtil.saveAppInfo(context, appInfoBaseResponse.getData());
                        }

                    }
                });
    }

    /**
     * Same flow as fetchAppInfo with action user_reg_h5_url; the data goes to
     * AppInfoSPUtil.saveRegNoteInfo.
     */
    public void fetchRegNote(final Runnable runnable) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "user_reg_h5_url");

        subscription = integratedServiceApi.fetchRegNote(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<RegInfo>>() {

                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchRegNote", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<RegInfo> registNoteBaseResponse) {
                        if (registNoteBaseResponse.getCode().equals(Constants.RESPONE_SUCCESS)) {
                            AppInfoSPUtil.saveRegNoteInfo(context, registNoteBaseResponse.getData());
                        }
                    }
                });
    }

    /**
     * Same flow for the service-page list; a successful list, even an empty one, is passed whole
     * to saveServiceInfo.
     */
    public void fetchServiceInfo(final Runnable runnable) {

        Map<String, String> map = new HashMap<>();
        map.put("action", "get_service_h5_url");

        subscription = integratedServiceApi.fetchServiceInfo(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<ServiceInfo>>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchServiceInfo", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<List<ServiceInfo>> serviceInfoBaseResponse) {
                        if (serviceInfoBaseResponse.getCode().equals(Constants.RESPONE_SUCCESS)) {
                            //保存服务协议信息
                            AppInfoSPUtil.saveServiceInfo(context, serviceInfoBaseResponse.getData());
                        }
                    }
                });
    }

    /**
     * Same flow for the start-up advert data, saved via saveStartingAD.
     */
    public void fetchStartingAD(final Runnable runnable) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get_starting_ad_list");

        subscription = integratedServiceApi.fetchStartingAd(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<AdvertData>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchStartingAD", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<AdvertData> advertDataBaseResponse) {
                        if (advertDataBaseResponse.getCode().equals(Constants.RESPONE_SUCCESS)) {
                            //保存广告信息
                            AppInfoSPUtil.saveStartingAD(context, advertDataBaseResponse.getData());
                        }
                    }
                });
    }

    /**
     * Unlike the fetch methods, nothing is saved here. The caller's subscriber receives the
     * response on the main thread and must handle errors itself.
     */
    public void getBudgetList(Subscriber<BaseResponse<List<Budget>>> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get_budget_list");
        subscription = integratedServiceApi.getBudgetList(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Same as getBudgetList but for area choices, using action get_area_list.
     */
    public void getHouseAreaList(Subscriber<BaseResponse<List<HouseArea>>> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get_area_list");
        subscription = integratedServiceApi.getHouseAreaList(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void getProvinceCity(Subscriber<BaseResponse<List<Province>>> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "get_province_city_list");
        // The only method in this class that calls the inherited unsubscribe() before its new
        // handle replaces the one in subscription.
        unsubscribe();
        subscription = integratedServiceApi.getProvinceCity(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void uploadPushToken(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "push");
        // The caller's token is the only field besides the action; no user id is added.
        map.put("device_token", token);
        subscription = integratedServiceApi.uploadPushToken(map).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    // Nothing follows completion; the outcome shows only in the log lines below.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("push token error", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Logged at error level even on success, so every reply's description
                        // appears in the error log.
                        JLog.e("push token", baseResponse.getDescription());
                    }
                });

    }

}
