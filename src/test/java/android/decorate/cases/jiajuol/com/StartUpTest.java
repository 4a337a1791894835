package android.decorate.cases.jiajuol.com;

import android.content.Intent;
import android.decorate.cases.jiajuol.com.pages.AdvertWebView;
import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.decorate.cases.jiajuol.com.pages.StartUpActivity;
import android.decorate.cases.jiajuol.com.pages.WebViewActivity;
import android.os.Looper;
import android.webkit.WebView;

import com.android.jiajuol.commonlib.biz.dtos.AdvertData;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.JsonConverter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartUpTest extends AppTest {

    /**
     * Builds the splash, optionally waits, then advances the clock 2.1 seconds. The splash must be
     * finishing by then, and the intent it started is returned so callers can see which screen
     * follows.
     */
    private static Intent splashThenNext(boolean waitForAd) throws Exception {
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // With true, the test first waits for the ad request's answer to be stored, so the splash
        // can pick the fetched ad. With false, a stored ad, or none, decides.
        if (waitForAd) {
            waitFor(() -> AppInfoSPUtil.getStartingAD(RuntimeEnvironment.getApplication()) != null);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutAStoredAdTheFetchedAdRunsItsCountdownToHome() throws Exception {
        Intent ad = splashThenNext(true);
        assertEquals(AdvertWebView.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/ad.html", ad.getStringExtra("url"));

        AdvertWebView adPage = Robolectric.buildActivity(AdvertWebView.class, ad).setup().get();
        // The clock moves by the ad's own durationTime, read as whole seconds ("3" gives three
        // seconds). At its end the ad page must open home and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(ad.getStringExtra("durationTime"))));
        assertEquals(MainActivity.class.getName(), shadowOf(adPage).getNextStartedActivity().getComponent().getClassName());
        assertTrue(adPage.isFinishing());
    }

    @Test
    public void aStoredUnexpiredAdIsShownAtOnce() throws Exception {
        AdvertData stored = JsonConverter.parseObjectFromJsonString("{\"h5_url\":\"http://127.0.0.1:18080/h5/stored.html\","
                + "\"time_length\":\"2\",\"end\":\"" + (System.currentTimeMillis() / 1000 + 600) + "\"}", AdvertData.class);
        AppInfoSPUtil.saveStartingAD(RuntimeEnvironment.getApplication(), stored);

        Intent ad = splashThenNext(false);
        assertEquals("http://127.0.0.1:18080/h5/stored.html", ad.getStringExtra("url"));
        assertEquals("2", ad.getStringExtra("durationTime"));
    }

    @Test
    public void aStoredAdWithoutAnEndIsPassedOver() throws Exception {
        AppInfoSPUtil.saveStartingAD(RuntimeEnvironment.getApplication(), JsonConverter.parseObjectFromJsonString(
                "{\"h5_url\":\"http://127.0.0.1:18080/h5/stored.html\",\"time_length\":\"2\"}", AdvertData.class));
        // Without an end the stored ad is not used. Whatever the splash starts must not carry the
        // stored page's url.
        assertNotEquals("http://127.0.0.1:18080/h5/stored.html", splashThenNext(false).getStringExtra("url"));
    }

    @Test
    public void theHeadersBackEndsTheAdWithoutOpeningHomeLater() throws Exception {
        Intent ad = new Intent().putExtra("url", "http://127.0.0.1:18080/h5/ad.html").putExtra("durationTime", "5");
        AdvertWebView adPage = Robolectric.buildActivity(AdvertWebView.class, ad).setup().get();
        adPage.findViewById(R.id.head_left_btn).performClick();
        assertTrue(adPage.isFinishing());
        // Six seconds outlasts the five-second durationTime. A null next activity therefore shows
        // that the back button also stopped the countdown that would open home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(adPage).getNextStartedActivity());
    }

    @Test
    public void theAdsLinkOpensTheDetailPageWhichDialsAndClosesToHome() throws Exception {
        Intent ad = new Intent().putExtra("url", "http://127.0.0.1:18080/h5/ad.html").putExtra("durationTime", "3");
        AdvertWebView adPage = Robolectric.buildActivity(AdvertWebView.class, ad).setup().get();
        WebView adView = (WebView) adPage.findViewById(R.id.myWebView);
        // Hands the WebView client a link as if the page had followed it. The ad page reacts by
        // starting activities and finishing.
        shadowOf(adView).getWebViewClient().shouldOverrideUrlLoading(adView, "http://127.0.0.1:18080/h5/ad_detail.html");
        Intent detail = null;
        // The ad page may start more than one activity. The loop drains the queue and keeps the
        // last WebViewActivity intent it finds, which is opened next.
        for (Intent next; (next = shadowOf(adPage).getNextStartedActivity()) != null; ) {
            detail = WebViewActivity.class.getName().equals(next.getComponent().getClassName()) ? next : detail;
        }
        assertTrue(adPage.isFinishing());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, detail).setup().get();
        WebView view = (WebView) page.findViewById(R.id.myWebView);
        assertEquals("http://127.0.0.1:18080/h5/ad_detail.html", shadowOf(view).getLastLoadedUrl());
        // The client takes over a link to jm8.html (it returns true) and loads it again with
        // &flash=yes appended to its query.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/h5/jm8.html?from=ad"));
        assertEquals("http://127.0.0.1:18080/h5/jm8.html?from=ad&flash=yes", shadowOf(view).getLastLoadedUrl());
        // A tel: link starts the dialler with ACTION_DIAL rather than loading in the page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000");
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.head_right_text).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
