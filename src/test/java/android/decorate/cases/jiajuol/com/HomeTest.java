/*
 * Tests the home activity: the bottom tab bar and pager, the Fresco pipeline settings, back
 * handling while a filter is open, and the analytics uploads and their failure store. home builds
 * MainActivity and blocks until the case list has rows and the filter bar has three tabs. Other
 * test classes also use it, together with cases, as their starting point. The analytics tests read
 * what the inherited server recorded and what SPUtilFailEvent stored.
 */
package android.decorate.cases.jiajuol.com;

import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.galnovel.data.analyze_lib.bean.EventData;
import com.galnovel.data.analyze_lib.util.SPUtilFailEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    static MainActivity home() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions must hold: rows are loaded and exactly three filter tabs exist. This way
        // a test that opens a filter tab only starts once the tabs are there.
        waitFor(() -> cases(main).getAdapter().getCount() > 0 && ((ViewGroup) main.findViewById(R.id.expand_tab)).getChildCount() == 3);
        return main;
    }

    static ListView cases(MainActivity main) {
        // getRefreshableView unwraps the inner ListView, whose adapter holds the case rows.
        return ((PullToRefreshListView) main.findViewById(R.id.listview_cases)).getRefreshableView();
    }

    @Test
    public void fourTabsWithTheFooterFollowing() throws Exception {
        MainActivity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // There are four pages. The mine button selects page 3 and the service button page 2. Only
        // the selected footer label takes the color_ed5d36 accent.
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.main_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        int accent = main.getResources().getColor(R.color.color_ed5d36);
        assertEquals(accent, ((TextView) main.findViewById(R.id.main_mine_text)).getCurrentTextColor());
        assertFalse(accent == ((TextView) main.findViewById(R.id.main_gallery_text)).getCurrentTextColor());
        main.findViewById(R.id.main_service).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Tapping cases from another tab only switches pages. The second tap, now on the current
        // tab, starts a reload.
        main.findViewById(R.id.main_cases).performClick();
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview_cases);
        assertFalse(list.isRefreshing());
        main.findViewById(R.id.main_cases).performClick();
        assertTrue("a second tap on the current tab reloads it", list.isRefreshing());
    }

    @Test
    public void imagesUseThePipelineTheAppSetsUp() throws Exception {
        // Reflection reads the factory's private mConfig to check the configuration the app passed
        // in: RGB_565 bitmaps with downsampling enabled.
        java.lang.reflect.Field config = ImagePipelineFactory.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        ImagePipelineConfig pipeline = (ImagePipelineConfig) config.get(Fresco.getImagePipelineFactory());
        assertEquals(Bitmap.Config.RGB_565, pipeline.getBitmapConfig());
        assertTrue(pipeline.isDownsampleEnabled());
    }

    @Test
    public void backClosesAnOpenFilterFirst() throws Exception {
        MainActivity main = home();
        TextView styleTab = (TextView) ((ExpandTabView) main.findViewById(R.id.expand_tab)).getChildAt(0);
        // An open tab shows the accent colour, so the colour tells whether the filter is open. The
        // first back press closes the filter without finishing the activity; the second finishes
        // it.
        int open = main.getResources().getColor(R.color.color_ed5d36);
        styleTab.performClick();
        assertEquals(open, styleTab.getCurrentTextColor());
        main.onBackPressed();
        assertFalse(open == styleTab.getCurrentTextColor());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLocationIsStoredAndLaunchAndExitReachTheCollector() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the location preferences hold the expected city, so the location was stored
        // before the first screen is destroyed.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).getString("location", "").contains("北京市"));
        first.pause().stop().destroy();
        // The size is taken before the second launch, so the entry at index before is the first
        // upload after it. That upload must contain events 10/3, 10/4 and 40/location and give the
        // package name as app_identifier.
        int before = server.analytics.size();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.analytics.size() > before);

        String subTypes = "";
        JsonObject upload = new JsonParser().parse(server.analytics.get(before)).getAsJsonObject();
        for (JsonElement event : upload.getAsJsonArray("events")) {
            JsonObject e = event.getAsJsonObject();
            // Joins each type/sub_type pair with a trailing space, so contains checks whole pairs
            // and a failure message lists them all.
            subTypes += e.get("type").getAsString() + "/" + e.get("sub_type").getAsString() + " ";
        }
        assertTrue(subTypes, subTypes.contains("10/3") && subTypes.contains("10/4") && subTypes.contains("40/location"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                upload.getAsJsonObject("common").get("app_identifier").getAsString());
    }

    @Test
    public void anEventQueuedAtExitIsStoredOnceThoughTwoScreensClose() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // Two live screens each go through the exit path when destroyed. The queued_at_exit
        // entries in SPUtilFailEvent are then counted, and the event must be stored once, not once
        // per closed screen.
        AnalyzeAgent.getInstance().onCustomEvent("flushes_the_queue", new CustomEventData());
        AnalyzeAgent.getInstance().onCustomEvent("queued_at_exit", new CustomEventData());
        first.pause().stop().destroy();
        second.pause().stop().destroy();
        int stored = 0;
        for (EventData event : SPUtilFailEvent.getData(RuntimeEnvironment.getApplication())) {
            stored += "queued_at_exit".equals(event.getSub_type()) ? 1 : 0;
        }
        assertEquals(1, stored);
    }
}
