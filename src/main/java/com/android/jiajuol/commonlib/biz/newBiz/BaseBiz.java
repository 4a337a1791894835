/*
 * Builds one OkHttp client and one Retrofit instance per object from an application Context, for
 * subclasses to create their API proxies from. Subclasses call retrofit.create(...) in their own
 * constructors after super runs. They keep the Rx Subscription of their latest request in the
 * shared subscription field, so unsubscribe() can cancel it. With a null context nothing is built,
 * and okHttpClient, builder and retrofit stay null.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.android.jiajuol.commonlib.util.HttpHeaderInterceptor;
import com.android.jiajuol.commonlib.util.HttpsUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;

public class BaseBiz {
	/**
	 * Holds only the most recent request a subclass started; each new assignment replaces the
	 * reference to the one before.
	 */
	public Subscription subscription;
	protected Context context;
	protected OkHttpClient okHttpClient;
	protected Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
	protected CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
	protected Retrofit retrofit;
	protected OkHttpClient.Builder builder;
	private static final String TAG = BaseBiz.class.getSimpleName();

	public BaseBiz(Context context) {
		if (context != null) {
			// The application Context is kept rather than the one passed in, so an Activity given
			// here is not held for the life of this object.
			this.context = context.getApplicationContext();
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
				@Override
				public void log(String message) {
					JLog.d(TAG, message, null);
				}
			});
			// BODY logs headers and full bodies of every request and response through JLog. This
			// interceptor is added after HttpHeaderInterceptor, so it sees the request as that one
			// leaves it.
			logging.setLevel(HttpLoggingInterceptor.Level.BODY);
			// Reads and writes each time out after 10 seconds; the connect timeout is left at
			// OkHttp's default.
			builder = new OkHttpClient.Builder().sslSocketFactory(HttpsUtil.getSSLSocketFactory(), HttpsUtil.getTrustManager()).hostnameVerifier(HttpsUtil.getHostnameVerifier(HttpsUtil.hosts))
					.addInterceptor(new HttpHeaderInterceptor(context)).addInterceptor(logging).readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS);
			okHttpClient = builder.build();
			// Every API path is relative, so it is resolved against RunTimeConstant.HOST; Retrofit
			// rejects a base URL whose path does not end in '/'.
			retrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(RunTimeConstant.HOST)
					.addConverterFactory(gsonConverterFactory).addCallAdapterFactory(rxJavaCallAdapterFactory).build();
		}
	}

	public Retrofit getRetrofitService() {
		return retrofit;
	}

	/**
	 * Cancels the last stored request if it is still live, after which its observer gets no
	 * further callbacks; a null or finished subscription is skipped.
	 */
	public void unsubscribe() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

}
