package com.galnovel.data.analyze_lib.net;

import android.util.Log;

import com.galnovel.data.analyze_lib.GenerateAnalyzeData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.e;
import okhttp3.f;
import okhttp3.v;
import okhttp3.x;
import okhttp3.z;

public class OkHttpUtil {
    public static final int TIMEOUT = 15000;
    private static OkHttpUtil okHttpUtil = null;
    public v okHttpClient = new v();
    private static final String BASE_URL = "";
    private static String TAG = OkHttpUtil.class.getSimpleName();

    public OkHttpUtil() {
        okHttpClient.x()
                .a(TIMEOUT, TimeUnit.SECONDS)
                .c(TIMEOUT, TimeUnit.SECONDS)
                .b(TIMEOUT, TimeUnit.SECONDS).a();
    }

    //单例
    public static OkHttpUtil getInstance() {
        if (okHttpUtil == null) {
            synchronized (OkHttpUtil.class) {
                if (okHttpUtil == null) {
                    okHttpUtil = new OkHttpUtil();
                }
            }
        }
        return okHttpUtil;
    }

    //URLEncoder.encode(url)
    private String getLink(String url) {
        String getUrl = BASE_URL;
        String analyzeUrl = null;
        try {
            analyzeUrl = getUrl + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return analyzeUrl;
    }

    //异步请求 get
    public void doRequestAsync(String url, final GenerateAnalyzeData.AnalyzeCallBack analyzeCallBack) {

        String analyzeUrl = getLink(url);
        x request = new x.a()
                .a(analyzeUrl)//请求接口。如果需要传参拼接到接口后面。
                .a();//创建Request 对象
        e call = okHttpClient.a(request);
        Log.e(TAG,"analyze:"+analyzeUrl);
        call.a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                System.out.println(e.toString());
                analyzeCallBack.fail();
            }

            @Override
            public void onResponse(e call, z response) throws IOException {
                if (response != null && 200 == response.c()) {//200成功
                    System.out.println(response.h().string());
                } else {
                    analyzeCallBack.fail();
                }
            }
        });
    }
}
