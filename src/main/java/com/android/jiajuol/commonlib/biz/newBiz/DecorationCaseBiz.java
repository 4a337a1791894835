/*
 * Wraps DecorationCaseApi calls so each runs its request on an IO thread and delivers the parsed
 * reply to the caller's Observer on the Android main thread. The Retrofit proxy is created once in
 * the constructor from the parent's retrofit. Every call stores its Subscription in the shared
 * subscription field. Most methods first cancel the previously stored request through
 * unsubscribe(), so the observer of the cancelled request receives nothing more.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.DesignerInfo;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.pages.hotCity.CityHot;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

public class DecorationCaseBiz extends BaseBiz {
    private DecorationCaseApi decorationCaseApi;

    /**
     * Needs a non-null context: with null the parent leaves retrofit null, and create throws a
     * NullPointerException.
     */
    public DecorationCaseBiz(Context context) {
        super(context);
        if (decorationCaseApi == null) {
            decorationCaseApi = retrofit.create(DecorationCaseApi.class);
        }
    }

    public void getSubjectList(Map<String, String> params,
            Observer<BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        // Cancels the earlier stored request before starting this one, so only this request is
        // tracked and its observer alone gets the reply.
        unsubscribe();
        // subscribeOn(io) runs the blocking HTTP call off the main thread, and unsubscribeOn(io)
        // keeps cancel work off the calling thread. observeOn(mainThread) lets the observer touch
        // views directly.
        subscription = decorationCaseApi.getSubjectList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getDecorationCaseDetail(Map<String, String> params, Observer<BaseResponse<DecorationCase>> observer) {
        unsubscribe();
        subscription = decorationCaseApi.getDecorationCaseDetail(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getDesignerInfo(Map<String, String> params, Observer<BaseResponse<DesignerInfo>> observer) {
        // No unsubscribe() here: a request already stored keeps running, and once this assignment
        // replaces it, unsubscribe() can no longer stop it.
        subscription = decorationCaseApi.getDesignerInfo(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getSubjectUserList(Map<String, String> params,
            Observer<BaseResponse<BaseListResponseData<LikeUserList>>> observer) {
        // As in getDesignerInfo, the earlier stored request is not cancelled before being
        // replaced.
        subscription = decorationCaseApi.getSubjectUserList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getFavoriteSubjectList(Map<String, String> params,
            Observer<BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        unsubscribe();
        subscription = decorationCaseApi.getFavoriteSubjectList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getCity(Map<String, String> params, Observer<BaseResponse<CityHot>> observer) {
        unsubscribe();
        subscription = decorationCaseApi.getCity(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
