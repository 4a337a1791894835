/*
 * Sends analytics data to a collector with an asynchronous GET request. getInstance hands out one
 * shared instance whose client has 15-second connect, write and read timeouts. doRequestAsync
 * URL-encodes the data, appends it to the collector address as the query value, logs the full URL
 * and enqueues the call. Network errors and non-200 answers go to the caller's fail callback,
 * while a 200 answer only has its body printed.
 */
package com.galnovel.data.analyze_lib.net;

import android.util.Log;

import com.galnovel.data.analyze_lib.GenerateAnalyzeData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    /**
     * Milliseconds, so each of the three timeouts is 15 seconds.
     */
    public static final int TIMEOUT = 15000;
    private static OkHttpUtil okHttpUtil = null;
    public OkHttpClient okHttpClient = new OkHttpClient();
    // The collector's address, a setting (system property analyze.url) that points at this machine.
    private static final String BASE_URL = System.getProperty("analyze.url", "http://127.0.0.1:18080/analyze?data=");
    private static String TAG = OkHttpUtil.class.getSimpleName();

    public OkHttpUtil() {
        // newBuilder derives a new client from the default one, sharing its pools, and the field
        // is replaced with the configured copy.
        okHttpClient = okHttpClient.newBuilder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS).build();
    }

    //单例
    public static OkHttpUtil getInstance() {
        // Lazy creation: the outer check skips locking once the instance exists, and the inner
        // check stops two threads that both saw null from each building one.
        if (okHttpUtil == null) {
            synchronized (OkHttpUtil.class) {
                if (okHttpUtil == null) {
                    okHttpUtil = new OkHttpUtil();
                }
            }
        }
        return okHttpUtil;
    }

    //URLEncoder.encode(data)
    private String getLink(String data) {
        String analyzeUrl = null;
        try {
            // Example: data "a b&c" becomes "a+b%26c", so spaces and separators cannot break the
            // query string.
            analyzeUrl = BASE_URL + URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return analyzeUrl;
    }

    //异步请求 get
    public void doRequestAsync(String data, final GenerateAnalyzeData.AnalyzeCallBack analyzeCallBack) {

        String analyzeUrl = getLink(data);
        Request request = new Request.Builder()
                .url(analyzeUrl)//请求接口。如果需要传参拼接到接口后面。
                .build();//创建Request 对象
        Call call = okHttpClient.newCall(request);
        Log.e(TAG,"analyze:"+analyzeUrl);
        // enqueue returns at once; both callbacks run later on an OkHttp worker thread, not on the
        // caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.toString());
                analyzeCallBack.fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; any other code, such as 204 or 500, closes
                // the response and calls fail().
                if (response != null && 200 == response.code()) {//200成功
                    // string() reads the whole body into memory and closes it.
                    System.out.println(response.body().string());
                } else {
                    response.close();
                    analyzeCallBack.fail();
                }
            }
        });
    }
}
