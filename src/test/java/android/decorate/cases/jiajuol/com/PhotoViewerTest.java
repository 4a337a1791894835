/*
 * Opens the photo viewer from a case's photo list and checks that the like button needs a login,
 * that a like shows in the Mine grid and in the locally stored loved set, and that it applies to
 * the photo shown at the moment of the click even after the pager moves. It also covers a
 * cancelled storage permission request, the viewer fetching the next page with the params its
 * caller passed, saving a photo to the Pictures folder, and the free design form with its city
 * picker. viewer() builds the screen most tests start from, and drag() produces a real swipe on
 * the pager.
 */
package android.decorate.cases.jiajuol.com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.decorate.cases.jiajuol.com.pages.cases.DecorationDetailActivity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.freeapply.FreeDesignApplyActivity;
import com.android.jiajuol.commonlib.pages.freeapply.LocationforApplyDesignActivity;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshGridView;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers waitFor, await, login, fragment and server come from AppTest.
 */
public class PhotoViewerTest extends AppTest {

    /** The photo viewer on the third photo of the first case, opened from its detail. */
    private static ImageViewActivity viewer() throws Exception {
        // Opens the detail of the first case on the list.
        DecorationDetailActivity detail = CaseDetailTest.openCase(0);
        // Gets the photo list once page "1" of the detail has it.
        ListView photos = (ListView) CaseDetailTest.inPage(detail, "1", R.id.subject_photo_list);
        // Takes any pending started activity off the queue, so the next call sees only the one the
        // click starts.
        shadowOf(detail).getNextStartedActivity();
        // Clicks position 2, the third photo, with id 2, which starts the viewer.
        photos.performItemClick(photos.getAdapter().getView(2, null, photos), 2, 2);
        return CaseDetailTest.next(detail, ImageViewActivity.class);
    }

    private static String currentPhotoId(ImageViewActivity viewer) {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_turn_show_view_pager);
        return pager.getCurrentItem() + "";
    }

    @Test
    public void likingAPhotoNeedsALoginAndShowsInMine() throws Exception {
        ImageViewActivity viewer = viewer();
        // While logged out, the like button starts the login screen instead of liking.
        viewer.findViewById(R.id.img_love).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // Logs in behind the viewer, which stays open.
        login("13800000003", "888888");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        final GridView liked = ((PullToRefreshGridView) main.findViewById(R.id.gridview_mine_love_photo)).getRefreshableView();
        // The Mine grid of a separately built main activity starts empty for this account.
        waitFor(() -> liked.getAdapter().getCount() == 0);

        viewer.findViewById(R.id.img_love).performClick();
        // A like from the viewer shows up in that grid.
        waitFor(() -> liked.getAdapter().getCount() == 1);
        final String id = ((Photo) liked.getAdapter().getItem(0)).getPhoto_id();
        // The like is also recorded in the local loved store under the photo's id.
        assertTrue(PhotoLoveSPUtil.isPhotoLoved(viewer, id));
        viewer.findViewById(R.id.img_love).performClick();
        // A second click unlikes, and both the grid and the store drop the photo.
        waitFor(() -> liked.getAdapter().getCount() == 0 && !PhotoLoveSPUtil.isPhotoLoved(viewer, id));
    }

    @Test
    public void aLikeAndAnUnlikeActOnTheirPhotoThoughTheViewerMovedOn() throws Exception {
        login("13800000003", "888888");
        ImageViewActivity viewer = viewer();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_turn_show_view_pager);
        int at = pager.getCurrentItem();
        // The photo list the viewer shows, read from its local store; index at is the photo on
        // screen.
        java.util.List<Photo> photos = com.android.jiajuol.commonlib.util.ImageViewSPUtil.getImageData(viewer);
        // Requires at least one photo after the current one.
        final String liked = photos.get(at).getPhoto_id(), next = photos.get(at + 1).getPhoto_id();
        // Cleared so that shownToastCount counts only the toast for this click.
        ShadowToast.reset();
        viewer.findViewById(R.id.img_love).performClick();
        // Moves on before the reply arrives.
        pager.setCurrentItem(at + 1, false);
        // The toast shows that the reply has been handled.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(PhotoLoveSPUtil.isPhotoLoved(viewer, liked));
        // The photo moved to is left untouched.
        assertFalse(PhotoLoveSPUtil.isPhotoLoved(viewer, next));

        pager.setCurrentItem(at, false);
        ShadowToast.reset();
        // Back on the liked photo, this click unlikes it, and then the pager moves away again.
        viewer.findViewById(R.id.img_love).performClick();
        pager.setCurrentItem(at + 1, false);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(PhotoLoveSPUtil.isPhotoLoved(viewer, liked));
    }

    @Test
    public void aCancelledStoragePermissionRequestSavesNothing() throws Exception {
        ImageViewActivity viewer = viewer();
        // Empty permission and result arrays are what the platform delivers when a request is
        // cancelled.
        fragment(viewer, com.android.jiajuol.commonlib.pages.PhotoViewFragment.class).onRequestPermissionsResult(51, new String[0], new int[0]);
        assertEquals(viewer.getString(R.string.no_storage_permission_to_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingPastTheLastPhotoLoadsTheCallersNextPage() throws Exception {
        final Map<String, String> params = new HashMap<>();
        params.put("action", "get_photo_list");
        // Page 1 with 10 photos per page.
        params.put("page", "1");
        params.put("page_size", "10");
        BaseResponse<BaseListResponseData<Photo>> first = await(s -> new GalleryBiz(RuntimeEnvironment.getApplication()).getGalleryLibraryPhotos(params, s));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the viewer at index 9, the last of the 10 photos, with the same params, so the
        // viewer can ask for the next page.
        ImageViewActivity.startActivity(main, first.getData().getList(), 9, "picture", params);
        ImageViewActivity viewer = CaseDetailTest.next(main, ImageViewActivity.class);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_turn_show_view_pager);
        assertEquals(9, pager.getCurrentItem());

        // Drags left by 300 pixels, past the last page.
        drag(pager, -300);
        // 10 photos plus 10 from page 2 gives 20.
        waitFor(() -> pager.getAdapter().getCount() == 20);
    }

    /** A finger pulled across the pager by dx pixels. */
    static void drag(ViewPager pager, float dx) {
        // Every event shares this down time, and each event's time is offset from it.
        long t = SystemClock.uptimeMillis();
        // Starts at the centre of the pager.
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each dx/10 further; for dx = -300 the finger reaches x-30, x-60,
        // …, x-300 at t+100, far enough for the pager to take it as a drag and track its speed.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        // Lifting at x + dx ends the drag, and the pager settles or, at the end, reacts to the
        // overscroll.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void savingAPhotoWritesItToPictures() throws Exception {
        // Granting storage first lets the save go ahead without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageViewActivity viewer = viewer();
        viewer.findViewById(R.id.image_detail_save).performClick();
        assertEquals(viewer.getString(R.string.save_image_success), ShadowToast.getTextOfLatestToast());
        // The folder must hold exactly one file, so it has to be empty before the test runs.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jiajuol").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void theFreeDesignFormChecksEachFieldThenApplies() throws Exception {
        ImageViewActivity viewer = viewer();
        viewer.findViewById(R.id.rl_free_design).performClick();
        FreeDesignApplyActivity form = CaseDetailTest.next(viewer, FreeDesignApplyActivity.class);
        // With every field empty, the first complaint is about the phone.
        form.findViewById(R.id.tv_submit_apply).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone1)).setText("13900000000");
        ((EditText) form.findViewById(R.id.et_name)).setText("张先生");
        // With phone and name filled in, the next complaint is about the city.
        form.findViewById(R.id.tv_submit_apply).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tv_location).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // The location field starts the picker for a result with request code 32.
        assertEquals(32, started.requestCode);
        Intent pick = started.intent;
        // Robolectric does not run the started activity, so the picker is built from the same
        // intent.
        LocationforApplyDesignActivity picker = Robolectric.buildActivity(LocationforApplyDesignActivity.class, pick).setup().get();
        final ExpandableListView cities = (ExpandableListView) picker.findViewById(R.id.province_city_list);
        // Waits for the 4 provinces to load.
        waitFor(() -> cities.getExpandableListAdapter().getGroupCount() == 4);
        cities.expandGroup(2);
        // With only group 2 expanded, flat positions 0 to 2 are the groups, 3 is group 2's first
        // child and 4 its second, so this picks the second city of the third province.
        assertTrue(cities.performItemClick(null, 4, 0));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("44", result.getStringExtra("province"));
        assertEquals("4403", result.getStringExtra("city"));
        // Hands the picker's result back to the form under the original request.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("广东省 深圳市", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());

        // The new application will be recorded at index before.
        int before = server.applications().size();
        form.findViewById(R.id.tv_submit_apply).performClick();
        // A complete form is submitted and then finishes.
        waitFor(() -> form.isFinishing());
        assertEquals("4403", server.applications().get(before).get("city"));
        assertFalse(server.applications().get(before).get("phone").isEmpty());
    }
}
