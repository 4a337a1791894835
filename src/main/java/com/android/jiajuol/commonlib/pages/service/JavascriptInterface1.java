/*
 * Bridge object that page JavaScript calls with a JSON object string; each method parses it into a
 * map and acts on the entries. jumpTo opens ServiceWebViewActivity for the value under the key
 * "wjapp_open_urlstring" and can finish the host activity; logEvent reports each key as an Umeng
 * event. Both use the activity given to the constructor.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.Map;
import java.util.Set;

/***
 * 本地与H5交互类
 *
 */
public class JavascriptInterface1 {
    private Activity activity;
    /**
     * Defaults to false, so the one-argument constructor never finishes the host activity after a
     * jump.
     */
    private Boolean isFinishPage = false;

    public JavascriptInterface1(Activity activity) {
        this.activity = activity;
    }

    public JavascriptInterface1(Activity activity, Boolean isFinishPage) {
        this.activity = activity;
        this.isFinishPage = isFinishPage;
    }

    /***
     * 跳转页面方法
     *
     */
    @JavascriptInterface
    public void jumpTo(String params) {
        // Nothing happens unless parsing gives a non-null, non-empty map.
        Map<String, Object> urlParam = JsonConverter.parseObjectFromJsonString(params, Map.class);
        if (urlParam != null && !urlParam.isEmpty()) {
            Set<Map.Entry<String, Object>> entrySet = urlParam.entrySet();
            for (Map.Entry<String, Object> paramsEntry : entrySet) {
                // Only this key starts navigation, and other keys are ignored. For example,
                // {"wjapp_open_urlstring":"a/b"} starts one activity with the url extra "a/b".
                if ("wjapp_open_urlstring".equals(paramsEntry.getKey().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ServiceWebViewActivity.class);
                    intent.putExtra("url", paramsEntry.getValue().toString());
                    intent.putExtra("isFirstWebView", true);
                    activity.startActivity(intent);
                    // Finishing comes after startActivity, so the new page takes the place of the
                    // current one.
                    if(isFinishPage){
                        activity.finish();
                    }
                }
            }
        }
    }

    @JavascriptInterface
    public void logEvent(String params) {
        Map<String, Object> urlParam = JsonConverter.parseObjectFromJsonString(params, Map.class);
        if (urlParam != null && !urlParam.isEmpty()) {
            Set<Map.Entry<String, Object>> entrySet = urlParam.entrySet();
            for (Map.Entry<String, Object> paramsEntry : entrySet) {
                // Only keys are sent and values are ignored. For example, {"X":1,"Y":2} logs the
                // two events X and Y.
                UmengEventUtil.onEvent(activity, paramsEntry.getKey().toString());
            }
        }
    }
}
