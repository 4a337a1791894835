/*
 * Wraps GalleryApi calls for gallery photos, favourites, liked-user lists, filter types and
 * search. Each request runs on an IO thread and its reply is delivered on the Android main thread.
 * Most calls take a caller's Observer. getPhotoTypeList and getSubjectTypeList instead use
 * built-in observers that save a successful filter list through TypeSPUtil or SubjectSPUtils and
 * otherwise show the server's description as a toast. Every call stores its Subscription in the
 * shared subscription field, and calls that start with unsubscribe() cancel the request stored
 * before them.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.Constants;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.SubjectSPUtils;
import com.android.jiajuol.commonlib.util.TypeSPUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * @desc   :装修图库API
 */
public class GalleryBiz extends BaseBiz {
    private GalleryApi galleryApi;

    /**
     * The two observer fields are initialized after super(context) returns, and they read context
     * only when a reply arrives.
     */
    public GalleryBiz(Context context) {
        super(context);
        if (galleryApi == null) {
            galleryApi = retrofit.create(GalleryApi.class);
        }
    }

    public void getGalleryLibraryPhotos(Map<String, String> params,
            Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        // Cancelling first means the reply to an earlier request still in flight never reaches its
        // observer.
        unsubscribe();
        subscription = galleryApi.getGalleryLibraryPhotos(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getPhotoFavoriteList(Map<String, String> params,
            Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        unsubscribe();
        subscription = galleryApi.getPhotoFavoriteList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same action as getPhotoTypeList, but the reply goes to the caller's observer and nothing is
     * saved; the earlier stored request is not cancelled first.
     */
    public void getPhotoTypeListForGallery(Observer<BaseResponse<List<TypeBean>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_photo_filter_condition_list");
        subscription = galleryApi.getSubjectTypeList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Used only by getPhotoTypeList. A reply whose code equals Constants.RESPONE_SUCCESS is
     * stored, a successful reply with null data changes nothing, and any other code shows the
     * server's description.
     */
    Observer<BaseResponse<List<TypeBean>>> photoFilterObserver = new Observer<BaseResponse<List<TypeBean>>>() {
        @Override public void onCompleted() {

        }

        // Errors, connection failures included, are only logged; nothing is saved or shown.
        @Override public void onError(Throwable e) {
            JLog.e("GalleryBiz", e.toString());
            if (e instanceof ConnectException) {
            }
        }

        @Override public void onNext(BaseResponse<List<TypeBean>> response) {
            // The constant comes first in equals, so a null code counts as failure instead of
            // throwing.
            if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                if (response.getData() != null) {
                    new TypeSPUtil(context).putData(response.getData());
                }
            } else {
                ToastView.showAutoDismiss(context, response.getDescription());
            }

        }
    };

    /**
     * No unsubscribe() first: a request already stored keeps running, but only this one stays
     * reachable through subscription.
     */
    public void getPhotoTypeList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_photo_filter_condition_list");
        subscription = galleryApi.getSubjectTypeList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photoFilterObserver);
    }

    /**
     * Used only by getSubjectTypeList; it follows the same success rule as photoFilterObserver but
     * stores through SubjectSPUtils.
     */
    Observer<BaseResponse<List<TypeBean>>> subjectFilterObserver = new Observer<BaseResponse<List<TypeBean>>>() {
        @Override public void onCompleted() {

        }

        @Override public void onError(Throwable e) {
            JLog.e("GalleryBiz", e.toString());
        }

        @Override public void onNext(BaseResponse<List<TypeBean>> response) {
            if (Constants.RESPONE_SUCCESS.equals(response.getCode())) {
                if (response.getData() != null) {
                    new SubjectSPUtils(context).putData(response.getData());
                }
            } else {
                ToastView.showAutoDismiss(context, response.getDescription());
            }

        }
    };

    /**
     * Sends the subject filter action through the same endpoint method that getPhotoTypeList uses.
     */
    public void getSubjectTypeList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_subject_filter_condition_list");
        subscription = galleryApi.getSubjectTypeList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subjectFilterObserver);
    }

    /**
     * The caller's-observer form of getSubjectTypeList; nothing is saved here, and the earlier
     * stored request is not cancelled.
     */
    public void getSubjectTypeListForHome(Observer<BaseResponse<List<TypeBean>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_subject_filter_condition_list");
        subscription = galleryApi.getSubjectTypeList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getPhotoUserList(Map<String, String> params,
            Observer<BaseResponse<BaseListResponseData<LikeUserList>>> observer) {
        unsubscribe();
        subscription = galleryApi.getPhotoUserList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The action is fixed here, so the caller passes no params; unsubscribe() runs after the map
     * is built and before the new request starts.
     */
    public void getSearchPhotoHotKeyWords(Observer<BaseResponse<List<String>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_photo_hot_word_list");
        unsubscribe();
        subscription = galleryApi.getSearchPhotoHotKeyWords(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Cancels the earlier stored request, so when searches start one after another, only the
     * latest one's observer receives a reply.
     */
    public void getSearchPhotoResults(Map<String, String> params,
            Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        unsubscribe();
        subscription = galleryApi.getSearchPhotoResults(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same pattern as getSearchPhotoHotKeyWords, with the subject keyword action.
     */
    public void getSearchSubjectHotKeyWords(Observer<BaseResponse<List<String>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_subject_hot_word_list");
        unsubscribe();
        subscription = galleryApi.getSearchSubjectHotKeyWords(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Like getSearchPhotoResults, but parses the results as decoration cases rather than photos.
     */
    public void getSearchSubjectResults(Map<String, String> params,
            Observer<BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        unsubscribe();
        subscription = galleryApi.getSearchSubjectResults(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
