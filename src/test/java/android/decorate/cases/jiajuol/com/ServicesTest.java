/*
 * Checks the services tab of the main activity. A first launch stores the service and app info; a
 * second main activity then shows the service pages as tabs over a pager, with a web view on each
 * page. It also checks the phone button's dial intent, and that the page bridge jumpTo opens a web
 * view screen. That screen registers the native interface for the page it was sent to, but for an
 * outside URL it registers none and keeps file access off.
 */
package android.decorate.cases.jiajuol.com;

import android.content.Intent;
import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.android.jiajuol.commonlib.pages.service.JavascriptInterface1;
import com.android.jiajuol.commonlib.pages.service.NewServiceFragment;
import com.android.jiajuol.commonlib.pages.service.ServiceWebViewActivity;
import com.android.jiajuol.commonlib.pages.views.TabLayout.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers waitFor and fragment come from AppTest.
 */
public class ServicesTest extends AppTest {

    @Test
    public void theServicesTabShowsTheStoredPagesWithTabsFollowingThePager() throws Exception {
        // The first launch fetches the service and app info and stores them locally.
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> com.android.jiajuol.commonlib.util.AppInfoSPUtil.getServiceInfo(started) != null
                && com.android.jiajuol.commonlib.util.AppInfoSPUtil.getAppInfo(started) != null);
        // A second main activity is built once that info is stored, so its services tab can be
        // made from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_service).performClick();
        View services = fragment(main, NewServiceFragment.class).getView();
        TabLayout tabs = (TabLayout) services.findViewById(R.id.indicator);
        ViewPager pages = (ViewPager) services.findViewById(R.id.id_viewpager);
        // Three tabs, one per service page.
        assertEquals(3, tabs.getChildCount());
        WebView first = (WebView) pages.getChildAt(0).findViewById(R.id.myWebView);
        // The first page's web view loads the service price page.
        assertEquals("http://127.0.0.1:18080/h5/service_price.html", shadowOf(first).getLastLoadedUrl());

        // A tap on a tab moves the pager to that tab.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(1);
        // Moving the pager selects the matching tab.
        assertTrue(tabs.getChildAt(1).isSelected());

        services.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL only opens the dialler with the number filled in, so no call permission is
        // needed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // jumpTo reads the target URL from the JSON it is given and starts the web view screen.
        new JavascriptInterface1(main).jumpTo("{\"wjapp_open_urlstring\":\"http://127.0.0.1:18080/h5/service_detail.html\"}");
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceWebViewActivity.class.getName(), link.getComponent().getClassName());
        ServiceWebViewActivity page = Robolectric.buildActivity(ServiceWebViewActivity.class, link).setup().get();
        assertEquals("http://127.0.0.1:18080/h5/service_detail.html",
                shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
        // The service page gets the wjkjNative interface.
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.myWebView)).getJavascriptInterface("wjkjNative"));

        Intent outside = new Intent(main, ServiceWebViewActivity.class).putExtra("url", "http://outside.example/page.html");
        WebView other = (WebView) Robolectric.buildActivity(ServiceWebViewActivity.class, outside).setup().get().findViewById(R.id.myWebView);
        assertEquals("http://outside.example/page.html", shadowOf(other).getLastLoadedUrl());
        // A page from another host loads, but gets no wjkjNative interface.
        assertNull(shadowOf(other).getJavascriptInterface("wjkjNative"));
        assertFalse(other.getSettings().getAllowFileAccess());
    }
}
