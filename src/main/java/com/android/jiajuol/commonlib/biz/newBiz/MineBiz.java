/*
 * Wraps the user-related network calls of MineApi, a Retrofit interface built from the inherited
 * retrofit instance. Each public method builds a string map of form parameters, usually an action
 * name plus the logged-in user id from LoginUtil. It then calls the matching MineApi method with
 * the work subscribed on an io scheduler. Every call stores its Subscription in the one inherited
 * subscription field, and 8 of the 12 request methods call unsubscribe() before reassigning it.
 * Results reach the caller's Observer on the Android main thread, except in getMineLikeCaseIds and
 * getMineLikePhotoIds, which keep their callbacks on io and write the liked lists into local
 * storage.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCalculationResult;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

public class MineBiz extends BaseBiz {

    /**
     * Proxy that Retrofit creates in the constructor; every request in this class goes through it.
     */
    private MineApi mineApi;

    private static MineBiz mineBiz;


    /**
     * context goes to BaseBiz, and the code below reads it back as the inherited context field for
     * LoginUtil and the preference utilities. mineApi is always null on a new object, so the check
     * always passes and each instance creates its own proxy.
     */
    public MineBiz(Context context) {
        super(context);
        if (mineApi==null) {
            mineApi = retrofit.create(MineApi.class);
        }
    }

    /**
     * Double-checked lock on the static field: while mineBiz is null, each call returns a newly
     * built MineBiz with its own MineApi proxy; only a non-null field is returned as is.
     */
    public static MineBiz getInstance(Context context){
        if (mineBiz==null){
            synchronized (MineBiz.class){
                if (mineBiz==null) {
                    return new MineBiz(context);
                }
            }
        }
        return mineBiz;
    }


    /**
     * Sends action user_photo_add with photo_id and the user_base_id from LoginUtil; the observer
     * gets the BaseResponse on the main thread.
     */
    public void addFavouritePhoto(final String id, Observer<BaseResponse> observer) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user_photo_add");
        params.put("photo_id", id);
        params.put("user_base_id", LoginUtil.getUserId(context));
        // Called before subscription is reassigned, so the request held there until now goes to
        // the inherited unsubscribe() and the field then holds only this one.
        unsubscribe();
        subscription = mineApi.addFavouritePhoto(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * params come from the caller and are sent as given; no action or user id is added here,
     * unlike addFavouritePhoto.
     */
    public void addFavouriteSubject(Map<String, String> params, Observer<BaseResponse> observer) {

        unsubscribe();
        subscription = mineApi.addFavouriteSubject(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Also passes the caller's params through unchanged; only the threading and the shared
     * subscription are handled here.
     */
    public void applyDesign(Map<String, String> params, Observer<BaseResponse> observer) {
        unsubscribe();
        subscription = mineApi.applyDesign(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * baiduCityId is sent unchanged as baidu_city_id. Null or empty values are not checked here.
     */
    public void getCityIdByBaiduCode(String baiduCityId,Observer<BaseResponse<City>> observer) {
        unsubscribe();
        HashMap<String, String> params = new HashMap<>();
        params.put("baidu_city_id",baiduCityId);
        subscription = mineApi.getCityIdByBaiduCode(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * area goes out as a string, unparsed and unchecked, under the get_calculator action; the
     * observer receives the DecorationCalculationResult wrapped in BaseResponse.
     */
    public void getDecotaionCalculateResult(String area,Observer<BaseResponse<DecorationCalculationResult>> observer) {
        unsubscribe();
        HashMap<String, String> params = new HashMap<>();
        params.put("action","get_calculator");
        params.put("area",area);

        subscription = mineApi.getDecotaionCalculateResult(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same action and user id as getMineLikeCaseIds, but the DecorationCase list goes to the
     * caller's observer on the main thread instead of into SubjectLoveSPUtil.
     */
    public void getMineLikeCase(Observer<BaseResponse<List<DecorationCase>>> observer) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user_get_subject_list");
        params.put("user_base_id", LoginUtil.getUserId(context));
        // No unsubscribe() precedes this assignment, so an earlier request is not cancelled here;
        // the field simply points to this newer one.
        subscription = mineApi.getMineLikeCase(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fetches the user's liked subject list and stores it locally through SubjectLoveSPUtil, with
     * no caller callback; failures are only logged under the tag SubjectLoveSPUtil.
     */
    public void getMineLikeCaseIds() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user_get_subject_list");
        params.put("user_base_id", LoginUtil.getUserId(context));
        // observeOn gets Schedulers.io(), the same as the two before it, not the main thread. The
        // callbacks below only log or write through SubjectLoveSPUtil.
        subscription = mineApi.getMineLikeCaseIds(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<List<DecorationCase>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("SubjectLoveSPUtil", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<List<DecorationCase>> infos) {
                        // The constant is the receiver, so a null code gives false instead of
                        // throwing; any other code leaves the stored list as it was.
                        if (Constants.RESPONE_SUCCESS.equals(infos.getCode())) {
                            SubjectLoveSPUtil.saveAllLoveSubjects(context, infos.getData());
                        }
                    }
                });

    }

    /**
     * Photo counterpart of getMineLikeCaseIds: action user_get_photo_list, result saved through
     * PhotoLoveSPUtil, errors logged under that tag, callbacks on io. Like it, it skips
     * unsubscribe() and overwrites subscription.
     */
    public void getMineLikePhotoIds() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user_get_photo_list");
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = mineApi.getMineLikePhotoIds(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<List<Photo>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("PhotoLoveSPUtil", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<List<Photo>> infos) {
                        if (Constants.RESPONE_SUCCESS.equals(infos.getCode())) {
                            PhotoLoveSPUtil.saveAllLovePhotos(context, infos.getData());
                        }

                    }
                });

    }

    /**
     * Uses the same action as getMineLikePhotoIds, but the response goes to the observer instead
     * of local storage.
     */
    public void getMineLikePhotos(Observer<BaseResponse<List<Photo>>> observer) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user_get_photo_list");
        params.put("user_base_id", LoginUtil.getUserId(context));
        // This one also overwrites subscription without calling unsubscribe() first.
        subscription = mineApi.getMineLikePhotos(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 取消攒美图
     */
    public void removeFavouritePhoto(final String id, Observer<BaseResponse> observer) {
        // Mirrors addFavouritePhoto with action user_photo_del; the same photo_id and user_base_id
        // keys identify the favourite to drop.
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user_photo_del");
        params.put("photo_id", id);
        params.put("user_base_id", LoginUtil.getUserId(context));
        unsubscribe();
        subscription = mineApi.removeFavouritePhoto(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Counterpart of addFavouriteSubject; the caller supplies the whole parameter map, including
     * any action key.
     */
    public void removeFavouriteSubject(Map<String, String> params, Observer<BaseResponse> observer) {

        unsubscribe();
        subscription = mineApi.removeFavouriteSubject(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the caller's suggestion fields as given and reports the BaseResponse on the main
     * thread.
     */
    public void submitSuggestion(Map<String, String> params, Observer<BaseResponse> observer) {

        unsubscribe();
        subscription = mineApi.submitSuggestion(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
