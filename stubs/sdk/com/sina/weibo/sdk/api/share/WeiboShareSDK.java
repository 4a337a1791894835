/*
 * Stand-in for the Weibo share SDK, which no registry serves: only the members the app calls.
 * A request is kept in sentRequests. Without a token the stand-in first authorises, as the web
 * log-in does, handing the listener a token; then it answers the sending activity, when it takes
 * Weibo responses, with success, or with failure for a message without text.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {
    /** Every request handed to the stand-in, oldest first. */
    public static final List<SendMultiMessageToWeiboRequest> sentRequests = new ArrayList<>();

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
                response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                sentRequests.add(request);
                if (token == null || token.length() == 0) {
                    Bundle values = new Bundle();
                    values.putString("access_token", appKey + "-" + request.transaction);
                    listener.onComplete(values);
                }
                if (activity instanceof IWeiboHandler.Response) {
                    boolean hasText = request.multiMessage != null && request.multiMessage.textObject != null
                            && request.multiMessage.textObject.text != null;
                    Intent reply = new Intent().putExtra("_weibo_resp_errcode", hasText ? 0 : 2)
                            .putExtra("_weibo_resp_errstr", hasText ? "" : "empty text");
                    handleWeiboResponse(reply, (IWeiboHandler.Response) activity);
                }
                return true;
            }
        };
    }
}
