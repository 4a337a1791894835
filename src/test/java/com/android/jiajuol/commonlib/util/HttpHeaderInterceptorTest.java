/*
 * Checks the form that HttpHeaderInterceptor sends. An OkHttp client runs that interceptor, then a
 * second one that records the body it receives and answers 200 itself, so nothing goes on the
 * network. The test rebuilds the sign from the fields it sees and compares it with the one sent.
 */
package com.android.jiajuol.commonlib.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHeaderInterceptorTest {

    /** Sends a form through the interceptor and returns the form as it would leave the app. */
    private static FormBody send(FormBody form) throws Exception {
        // A one-element array lets the anonymous interceptor hand the body back, since a captured
        // local must be effectively final.
        final FormBody[] sent = new FormBody[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpHeaderInterceptor(RuntimeEnvironment.getApplication()))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) {
                        // Added after the interceptor under test, this one sees the rewritten
                        // request. It never calls proceed, so the chain ends here.
                        sent[0] = (FormBody) chain.request().body();
                        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                                .message("OK").body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                    }
                }).build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/app/index.php").post(form).build()).execute();
        return sent[0];
    }

    @Test
    public void signCoversEveryFieldSortedWithTheKeyAndTime() throws Exception {
        LoginUtil.deleteAll(RuntimeEnvironment.getApplication());
        FormBody sent = send(new FormBody.Builder().add("action", "get_subject_list").add("q", "a b").build());

        List<String> pairs = new ArrayList<>();
        String sign = null;
        for (int i = 0; i < sent.size(); i++) {
            if (sent.name(i).equals("sign")) {
                sign = sent.value(i);
            } else {
                pairs.add(sent.name(i) + "=" + sent.value(i));
            }
        }
        assertTrue(pairs.contains("action=get_subject_list"));
        assertTrue(pairs.contains("app_identifier=" + RunTimeConstant.APP_IDENTIFIER));
        assertTrue(pairs.contains("q=a b"));
        assertEquals("sign is the last field", "sign", sent.name(sent.size() - 1));

        Collections.sort(pairs);
        // The first eight characters are the hash part; the rest is the time in seconds.
        String time = sign.substring(8);
        long seconds = Long.parseLong(time);
        // The time must lie within five seconds of now plus fifteen seconds.
        assertTrue(Math.abs(seconds - (System.currentTimeMillis() / 1000 + 15)) < 5);
        // The signed text is the key, the time and the sorted name=value pairs, joined by &.
        // FormBody gives decoded values, so q takes part as "a b" with its space.
        String text = RunTimeConstant.SIGN_KEY + "&" + time + "&" + String.join("&", pairs);
        // Signum 1 reads the digest as unsigned, and %032x keeps leading zeros so the hex always
        // has 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        // Only characters 12 to 19 of that hex are kept, followed by the time.
        assertEquals(md5.substring(12, 20) + time, sign);
    }
}
