/*
 * Tests pages from the common library as the app reaches them: case search, the recycler adapter's
 * long press, the house area picker, the web page bridge's image download into the single-photo
 * viewer, and photo search through a subclass. Pages are opened from MainActivity, and the intent
 * Robolectric records is used to build the next activity. Touch tests dispatch MotionEvents by
 * hand and advance the main looper by chosen times, so the long-press and double-tap timeouts run
 * out. PhotoSearch supplies what a caller of SearchPhotoBaseActivity provides: a layout, a result
 * grid with the expected id, and the gallery adapter.
 */
package android.decorate.cases.jiajuol.com;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.PhotoViewFragment;
import com.android.jiajuol.commonlib.pages.adapter.GalleryLibraryPhotoBaseAdapter;
import com.android.jiajuol.commonlib.pages.adapter.MyRecyclerAdapter;
import com.android.jiajuol.commonlib.pages.freeapply.HouseAreaforApplyDesignActivity;
import com.android.jiajuol.commonlib.pages.freeapply.ImageViewForSinglePhotoActivity;
import com.android.jiajuol.commonlib.pages.freeapply.JavascriptInterface1;
import com.android.jiajuol.commonlib.pages.search.SearchPhotoBaseActivity;
import com.android.jiajuol.commonlib.pages.search.SearchSubjectBaseActivity;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshGridView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.SubjectKeyWordHistorySPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryPagesTest extends AppTest {

    @Test
    public void caseSearchByHotWordAndQueryWithPagingAndNoResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // startActivity only records the intent. Building the activity from getNextStartedActivity
        // opens the search page with that same intent.
        SearchSubjectBaseActivity.startActivity(main);
        ActivityController<SearchSubjectBaseActivity> controller = Robolectric.buildActivity(SearchSubjectBaseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        final SearchSubjectBaseActivity search = controller.get();
        final GridView hot = (GridView) search.findViewById(R.id.gridview_keyword);
        // The hot-word grid holds 5 words. Clicking the first one gives 6 results and puts that
        // word first in the search history.
        waitFor(() -> hot.getAdapter().getCount() == 5);
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        final ListView results = ((PullToRefreshListView) search.findViewById(R.id.listview_search_result)).getRefreshableView();
        waitFor(() -> results.getAdapter().getCount() == 6);
        assertEquals("北欧", SubjectKeyWordHistorySPUtil.getAllWords(search).get(0));

        ((EditText) search.findViewById(R.id.search_edit)).setText("平");
        search.findViewById(R.id.start_search).performClick();
        waitFor(() -> results.getAdapter().getCount() == 24);
        PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.listview_search_result);
        retryAfterAFailedNextPage("search_subject", search::onPullUpRefresh, pull::isRefreshing);
        waitFor(() -> results.getAdapter().getCount() == 30);
        search.onPullUpRefresh();
        waitFor(() -> search.getString(R.string.search_result_end).equals(ShadowToast.getTextOfLatestToast()));

        DecorationCase first = (DecorationCase) results.getAdapter().getItem(0);
        int favs = Integer.parseInt(first.getSubject_fav_nums());
        // While the page is paused, a +1 count event must still update the shown case straight
        // away.
        controller.pause();
        EventBus.getDefault().post(new AddFavNumCaseEvent(first.getSubject_id(), 1));
        assertEquals("counts follow while the page is paused", String.valueOf(favs + 1), first.getSubject_fav_nums());
        controller.resume();

        // Tapping a result row opens DecorationDetailActivity.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertEquals(DecorationDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ((EditText) search.findViewById(R.id.search_edit)).setText("宫殿");
        search.findViewById(R.id.start_search).performClick();
        waitFor(() -> search.getString(R.string.searchNoneResult).equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLongPressOnACaseRowIsNotAlsoAClick() throws Exception {
        MainActivity main = HomeTest.home();
        DecorationCase shown = CasesTest.item(HomeTest.cases(main), 0);
        // A fixed modification date is set on the case before the adapter binds it.
        shown.setSubject_modi_date("1765000000");
        MyRecyclerAdapter adapter = new MyRecyclerAdapter(main, java.util.Collections.singletonList(shown));
        final StringBuilder calls = new StringBuilder();
        adapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View child) {
                calls.append("click ");
            }

            @Override
            public void onLongClick(int position, View child) {
                calls.append("long ");
            }
        });
        // The RecyclerView is added to the activity's content, and the looper is idled, so layout
        // creates the first row before any touch is sent.
        RecyclerView rows = new RecyclerView(main);
        rows.setLayoutManager(new LinearLayoutManager(main));
        rows.setAdapter(adapter);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(rows);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Sends DOWN, then advances the looper 100 ms past the long-press timeout so the long
        // press fires, then sends UP. Only "long " may be recorded, so the UP must not also count
        // as a click.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("long ", calls.toString());
    }

    @Test
    public void aHouseAreaChoiceIsStored() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HouseAreaforApplyDesignActivity.startActivity(main);
        // The area list loads 4 choices. Tapping position 1 finishes the page and stores its name
        // under HOUSE_AREA_NAME in the apply_designer preferences.
        final HouseAreaforApplyDesignActivity areas = CaseDetailTest.next(main, HouseAreaforApplyDesignActivity.class);
        final ListView list = ((PullToRefreshListView) areas.findViewById(R.id.pull_to_refresh_budget_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(areas.isFinishing());
        assertEquals("60-90平米", areas.getSharedPreferences("apply_designer", Context.MODE_PRIVATE)
                .getString(HouseAreaforApplyDesignActivity.HOUSE_AREA_NAME, ""));
    }

    /** Native graphics: the download is put in the gallery, which decodes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePageBridgeDownloadsAnImageIntoTheSinglePhotoViewer() throws Exception {
        // Storage permissions are granted first because the download writes to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A phone has its Downloads folder.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new JavascriptInterface1(main).jumpTo("{\"wjapp_download_image\":\"http://127.0.0.1:18080/img/price_list.png\"}");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent single = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewForSinglePhotoActivity.class.getName(), single.getComponent().getClassName());
        String url = single.getStringExtra("IMAGE_URL");
        assertTrue(new File(url.substring("file://".length())).length() > 0);

        ImageViewForSinglePhotoActivity viewer = Robolectric.buildActivity(ImageViewForSinglePhotoActivity.class, single).setup().get();
        // copy_link puts the price_list_download_link string on the clipboard.
        viewer.findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(viewer.getString(R.string.price_list_download_link), clipboard.getText().toString());
        // Idling runs the posted work, so the PhotoViewFragment has its view before the taps.
        shadowOf(Looper.getMainLooper()).idle();

        View photo = fragment(viewer, PhotoViewFragment.class).getView().findViewById(R.id.image_turn_show_gestureImageView);
        // Two single taps, each one confirmed, must leave the header visible.
        tap(photo);
        tap(photo);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_turn_show_layout_header).getVisibility());
    }

    /** A finger's single tap on view, confirmed once the double-tap time has passed. */
    static void tap(View view) {
        // Sends DOWN and UP 50 ms apart at one spot. Idling the main looper for 400 ms passes the
        // platform's 300 ms double-tap timeout, so the tap is confirmed as single and the next tap
        // is not taken as its second half.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A caller's photo search: its layout is the case search's with a photo grid added. */
    public static class PhotoSearch extends SearchPhotoBaseActivity {
        @Override
        protected int getContentViewID() {
            // Reuses the case search layout, which already has the keyword grid, search box and
            // result list.
            return R.layout.activity_subject_search;
        }

        @Override
        public void setContentView(int layoutResID) {
            // After the layout inflates, a PullToRefreshGridView with id gridview_search_result is
            // added to the same parent as the case result list. That gives the photo results a
            // view, and the test finds it by that id.
            super.setContentView(layoutResID);
            PullToRefreshGridView grid = new PullToRefreshGridView(this, null);
            grid.setId(R.id.gridview_search_result);
            ((ViewGroup) findViewById(R.id.listview_search_result).getParent()).addView(grid);
        }

        @Override
        protected void initGalleryLibraryAdapter() {
            // Assigns the inherited adapter field, built over the inherited photo list.
            searchGalleryAdapter = new GalleryLibraryPhotoBaseAdapter(this, searchGalleryPhotos);
        }
    }

    @Test
    public void photoSearchByHotWordThroughACallersPage() throws Exception {
        // PhotoSearch is built directly, without going through MainActivity.
        final PhotoSearch search = Robolectric.buildActivity(PhotoSearch.class).setup().get();
        final GridView hot = (GridView) search.findViewById(R.id.gridview_keyword);
        // There are 5 hot words. After the first word's search and retryAfterAFailedNextPage,
        // every row in the grid must have a description containing 客厅.
        waitFor(() -> hot.getAdapter().getCount() == 5);
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        final GridView results = ((PullToRefreshGridView) search.findViewById(R.id.gridview_search_result)).getRefreshableView();
        waitFor(() -> results.getAdapter().getCount() > 0);
        PullToRefreshGridView pull = (PullToRefreshGridView) search.findViewById(R.id.gridview_search_result);
        retryAfterAFailedNextPage("search_photo", search::onPullUpRefresh, pull::isRefreshing);
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            assertTrue(((Photo) results.getAdapter().getItem(i)).getPhoto_des().contains("客厅"));
        }
        // Tapping a photo opens ImageViewActivity with a params extra that names the search_photo
        // request.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("params").contains("search_photo"));
    }
}
