/*
 * An OkHttp interceptor that adds shared client fields and a signature to form posts. On each
 * request it first initialises RunTimeConstant if its flag is null. For a FormBody, it then copies
 * the original fields, appends device, app, user and optional auth_token fields, and signs the
 * combined body with getSign before sending. Multipart bodies are re-attached as they are, and any
 * other request goes on through a builder copied from the original, so it is unchanged.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Rebuilds every request whose body is a FormBody: copies its fields, appends the shared client fields,
 * then adds a "sign" computed over all of them.
 */
public class HttpHeaderInterceptor implements Interceptor {
    /**
     * Kept for RunTimeConstant.init and for the LoginUtil lookups made on every request.
     */
    private Context context;

    public HttpHeaderInterceptor(Context context) {
        this.context = context;
    }

    /**
     * 获取签名
     *
     * @param formBody 表单参数
     * @return 签名
     */
    private String getSign(FormBody formBody) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < formBody.size(); i++) {
            // Entries whose name(i) is "sign" are left out so the signature never covers itself; each
            // kept entry becomes the text "name(i)=value(i)".
            if (!formBody.name(i).equals("sign") && !formBody.encodedName(i).equals(Constants.ACTION.USER_UPDATE_IMG)) {
                // The decoded name(i) and value(i) are used, so the text that gets hashed is the
                // plain form, not the URL-encoded one.
                String single = String.format("%s=%s", formBody.name(i), formBody.value(i));
                list.add(single);
            }
        }

        // 按照字符串大小进行排序
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String arg0, String arg1) {
                // Plain String.compareTo orders by UTF-16 code unit. So "a=1" sorts before
                // "a_b=2", because '=' (61) is lower than '_' (95).
                return arg0.compareTo(arg1);
            }
        });

        // Seconds since the epoch plus 15; the same value goes into the hash and is appended to
        // the result.
        long timestamp = System.currentTimeMillis() / 1000 + 15;
        // The source text reads SIGN_KEY&timestamp&k1=v1&k2=v2..., with the sorted entries last.
        StringBuilder arg = new StringBuilder();
        arg.append(RunTimeConstant.SIGN_KEY);
        arg.append("&");
        arg.append(timestamp);
        arg.append("&");
        arg.append(join(list.toArray(), "&"));
        // Uri.decode runs over the whole string, so a value holding a percent escape such as %41
        // is hashed as the decoded character.
        String signSource = Uri.decode(arg.toString());
        String result = EncryptUtil.encrypt(signSource, "MD5");
        // The sign is characters 12 to 19 of the digest text followed by the timestamp digits; for
        // example, digest part xxxxxxxx and timestamp T give xxxxxxxxT.
        result = result.substring(12, 20) + timestamp;

        return result;
    }

    public static String join(Object[] array, String separator) {
        return array == null ? null : join(array, separator, 0, array.length);
    }

    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            if (separator == null) {
                separator = "";
            }

            int noOfItems = endIndex - startIndex;
            if (noOfItems <= 0) {
                return "";
            } else {
                StringBuilder buf = new StringBuilder(noOfItems * 16);

                for (int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(separator);
                    }

                    // A null element adds nothing, but its separator still appears, so ["a", null,
                    // "b"] joined with "&" gives "a&&b".
                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }

    public String getAppToken() {
        String token = "";
        try {
            // Any exception during the lookup yields an empty token, which leaves auth_token out
            // of the request.
            token = LoginUtil.getLoginResult(context).getAuth_token();
        } catch (Exception e) {
            JLog.e("RequestParams getAppToken", e.toString());
            token = "";
        }

        return token;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        // Initialisation runs on any request that finds the flag null, before any RunTimeConstant
        // field below is read.
        if (RunTimeConstant.flagCleanMemoryObj == null) {
            RunTimeConstant.init(context);
        }

        Request.Builder requestBuilder = original.newBuilder();

        if (original.body() instanceof FormBody) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            FormBody body = (FormBody) original.body();
            for (int i = 0; i < body.size(); ++i) {
                // Original fields keep their order and come before the added ones. A field sharing
                // a name with an added one stays as a separate entry.
                formBuilder.add(body.name(i), body.value(i));
            }
            /**
             * 客户端 app 所在编号
             */
            formBuilder.add("app_identifier", RunTimeConstant.APP_IDENTIFIER);

            /**
             * app_version 客户端版本号
             */
            formBuilder.add("app_version", RunTimeConstant.V);

            /**
             * 服务器版本
             */
            formBuilder.add("app_server_version", RunTimeConstant.SERVER_VERSION);

            /**
             * 手机型号
             */
            formBuilder.add("device_model", RunTimeConstant.DEVICE_MODEL);

            /**
             * 客户端定制系统名称 移动客户端平台名称，如：小米的miui
             */
            formBuilder.add("system_name", RunTimeConstant.ROM_NAME);

            /**
             * 手机系统版本 平台版本号，如：miui的版本号
             */
            formBuilder.add("system_version", RunTimeConstant.ROM_VERSION);

            /**
             * 手机系统名称 手机原生操作系统名称，如：android
             */
            formBuilder.add("os_name", RunTimeConstant.MAC_OS);

            /**
             * 手机系统版本; 手机原生操作系统版本
             */
            formBuilder.add("os_version", RunTimeConstant.MAC_OS_V);

            /**
             * 接入方式 用户当前的网络接入方式
             */
            formBuilder.add("net_type", RunTimeConstant.NET_TYPE);

            /**
             * 应用程序名称
             */
            formBuilder.add("app_name", RunTimeConstant.APP_NAME);

            /**
             * 用户id
             */
            formBuilder.add("wj_uid", LoginUtil.getUserId(context));

            /**
             * android_mac_id 安卓物理地址
             */
            formBuilder.add("android_mac_id", RunTimeConstant.ANDROID_MAC_ID);

            /**
             * device_uuid 客户端的设备标识符
             */
            formBuilder.add("device_uuid", RunTimeConstant.DEVICE_ID);

            // auth_token
            if (!TextUtils.isEmpty(getAppToken())) {
                // getAppToken runs twice here, once for the check and once for the value.
                formBuilder.add("auth_token", getAppToken());
            }

            // The body built for signing already holds every field added above, auth_token
            // included, so all of them are covered. Any field added after this line would be sent
            // unsigned.
            formBuilder.add("sign", getSign(formBuilder.build()));
            requestBuilder.method(original.method(), formBuilder.build());
        } else if (original.body() instanceof MultipartBody) {
            // Multipart requests get no shared fields and no sign.
            requestBuilder.method(original.method(), original.body());
        }

        return chain.proceed(requestBuilder.build());
    }
}
