package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.DesignerInfo;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.pages.hotCity.CityHot;

import java.util.Map;

import rx.a.b.a;
import rx.c_2;

/**
 * Decoration case requests. Each method stores its call in the shared subscription field.
 */
public class DecorationCaseBiz extends BaseBiz {
    private DecorationCaseApi decorationCaseApi;

    public DecorationCaseBiz(Context context) {
        super(context);
        if (decorationCaseApi == null) {
            // Requires a non-null context, because BaseBiz only builds retrofit when one is given.
            decorationCaseApi = retrofit.create(DecorationCaseApi.class);
        }
    }

    public void getSubjectList(Map<String, String> params,
            c_2<BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        // Cancels any request this object still has in flight, so only the newest result reaches
        // its observer.
        unsubscribe();
        subscription = decorationCaseApi.getSubjectList(params)
                .b(rx.e.a.b())
                .c(rx.e.a.b())
                .a(a.a())
                .a(observer);
    }

    public void getDecorationCaseDetail(Map<String, String> params, c_2<BaseResponse<DecorationCase>> observer) {
        unsubscribe();
        subscription = decorationCaseApi.getDecorationCaseDetail(params)
                .b(rx.e.a.b())
                .c(rx.e.a.b())
                .a(a.a())
                .a(observer);
    }

    /**
     * There is no unsubscribe() here. An earlier request keeps running, and subscription then
     * refers only to this one, so unsubscribe() can no longer cancel the earlier request.
     */
    public void getDesignerInfo(Map<String, String> params, c_2<BaseResponse<DesignerInfo>> observer) {
        subscription = decorationCaseApi.getDesignerInfo(params)
                .b(rx.e.a.b())
                .c(rx.e.a.b())
                .a(a.a())
                .a(observer);
    }

    /**
     * As in getDesignerInfo, the previous request is not cancelled.
     */
    public void getSubjectUserList(Map<String, String> params,
            c_2<BaseResponse<BaseListResponseData<LikeUserList>>> observer) {
        subscription = decorationCaseApi.getSubjectUserList(params)
                .b(rx.e.a.b())
                .c(rx.e.a.b())
                .a(a.a())
                .a(observer);
    }

    public void getFavoriteSubjectList(Map<String, String> params,
            c_2<BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        unsubscribe();
        subscription = decorationCaseApi.getFavoriteSubjectList(params)
                .b(rx.e.a.b())
                .c(rx.e.a.b())
                .a(a.a())
                .a(observer);
    }

    public void getCity(Map<String, String> params, c_2<BaseResponse<CityHot>> observer) {
        unsubscribe();
        subscription = decorationCaseApi.getCity(params)
                .b(rx.e.a.b())
                .c(rx.e.a.b())
                .a(a.a())
                .a(observer);
    }

}
