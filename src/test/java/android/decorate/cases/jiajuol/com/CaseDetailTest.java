/*
 * Drives the case detail screens end to end. Cases are opened from the home list or the favourites
 * tab, and pages in the detail pager are found by their subjectId argument. Every paged list is
 * checked to ask for page 2 again after a failed request. The tests cover the favourite star, the
 * users who favourited a case, their own collections, and pulling past either end of the pager.
 * The helpers hand the next started Intent to Robolectric to build the following activity, because
 * the shadow only records starts and does not run them.
 */
package android.decorate.cases.jiajuol.com;

import android.app.Activity;
import android.content.Intent;
import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.decorate.cases.jiajuol.com.pages.ShowFragmentActivity;
import android.decorate.cases.jiajuol.com.pages.cases.DecorationDetailActivity;
import android.decorate.cases.jiajuol.com.pages.cases.FindCaseFragment;
import android.decorate.cases.jiajuol.com.pages.cases.LikeUserFragment;
import android.decorate.cases.jiajuol.com.pages.cases.OtherCollectionActivity;
import android.decorate.cases.jiajuol.com.pages.cases.OtherFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.pages.ShowNewFeatureGuideActivity;
import com.android.jiajuol.commonlib.pages.views.HorizontalListView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaseDetailTest extends AppTest {

    /** Opens the case at position of the home list, as a tap on its row does. */
    static DecorationDetailActivity openCase(int position) throws Exception {
        MainActivity main = HomeTest.home();
        ListView list = HomeTest.cases(main);
        // The position is passed as both the row position and the row id, as the list's click
        // listener would get them.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity takes the Intent off the shadow's queue, so each started activity
        // can be taken only once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DecorationDetailActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume with that Intent, as a real
        // start would.
        return Robolectric.buildActivity(DecorationDetailActivity.class, intent).setup().get();
    }

    /** The view with id in the page of the pager showing the case subjectId, once it loaded. */
    static View inPage(final FragmentActivity detail, final String subjectId, final int id) throws Exception {
        final View[] found = new View[1];
        waitFor(() -> {
            for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
                // Pages the pager has not created yet have no view and are passed over.
                if (page.getView() != null && subjectId.equals(page.getArguments().getString("subjectId"))) {
                    View view = page.getView().findViewById(id);
                    // An empty TextView means the page's request has not answered yet, so polling
                    // goes on; waitFor fails after ten seconds.
                    if (view instanceof TextView && ((TextView) view).getText().length() == 0) {
                        return false;
                    }
                    // Views that are not TextViews, such as lists, count as found as soon as the
                    // page's layout holds them.
                    found[0] = view;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Takes the next activity started from from, checks its class and builds it.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aCaseShowsItsDetailAndTheStarActsOnTheCaseShownAfterASwipe() throws Exception {
        login("13800000003", "888888");
        DecorationDetailActivity detail = openCase(0);
        // Opening a case first starts the first-use guide screen, and this check takes it off the
        // queue.
        assertEquals(ShowNewFeatureGuideActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Waits until page "1" is filled before its title, designer and photo list are read.
        assertTrue(((TextView) inPage(detail, "1", R.id.case_title)).getText().toString().startsWith("翠湖小区"));
        assertEquals("王清", ((TextView) inPage(detail, "1", R.id.case_designer_name)).getText().toString());
        ListView photos = (ListView) inPage(detail, "1", R.id.subject_photo_list);
        assertEquals("3 photos between the header and the footer", 5, photos.getAdapter().getCount());

        ((ViewPager) detail.findViewById(R.id.decorationcase_view_pager)).setCurrentItem(1);
        // Waiting for case 2's page makes sure the swiped-to page has loaded before the star is
        // tapped.
        inPage(detail, "2", R.id.case_title);
        detail.getHeadView().getRightOneBtn().performClick();
        // The love flag appears only after the request answers on another thread, so the test
        // polls instead of checking at once.
        waitFor(() -> SubjectLoveSPUtil.isSubjectLoved(detail, "2"));
        // Case 1 stays unloved, which shows the star acted on the page shown, not on the case
        // first opened.
        assertFalse(SubjectLoveSPUtil.isSubjectLoved(detail, "1"));
        detail.getHeadView().getRightOneBtn().performClick();
        // A second tap on the same page removes the favourite again.
        waitFor(() -> !SubjectLoveSPUtil.isSubjectLoved(detail, "2"));
    }

    @Test
    public void whoFavouritedACaseAndWhatTheyFavourited() throws Exception {
        // Row 2 of the home list holds case "3", for which the server reports two favouriting
        // users.
        DecorationDetailActivity detail = openCase(2);
        assertEquals("2", ((TextView) inPage(detail, "3", R.id.collection_user_text)).getText().toString());
        HorizontalListView avatars = (HorizontalListView) inPage(detail, "3", R.id.HListview);
        assertEquals(2, avatars.getAdapter().getCount());
        LikeUserList noAvatar = (LikeUserList) avatars.getAdapter().getItem(1);
        // With the image cleared, the next row built must still carry the user's id in tag_first,
        // so a user without an avatar can still be identified from the row.
        noAvatar.setUser_imgfile(null);
        assertEquals(noAvatar.getUser_base_id(), avatars.getAdapter().getView(1, null, avatars).getTag(R.id.tag_first));

        // iv_more opens the full user list in a ShowFragmentActivity that loads further pages on
        // pull-up.
        inPage(detail, "3", R.id.iv_more).performClick();
        ShowFragmentActivity users = next(detail, ShowFragmentActivity.class);
        final ListView userList = ((PullToRefreshListView) users.findViewById(R.id.listview)).getRefreshableView();
        // Waits for the first page of two users before the paging check.
        waitFor(() -> userList.getAdapter() != null && userList.getAdapter().getCount() == 2);
        PullToRefreshListView userPull = (PullToRefreshListView) users.findViewById(R.id.listview);
        // The helper makes the server fail the next get_subject_user_list request, pulls up, waits
        // for loading to stop, pulls up again and checks that page 2 was requested again, so a
        // failed page is not skipped.
        retryAfterAFailedNextPage("get_subject_user_list", fragment(users, LikeUserFragment.class)::onPullUpRefresh, userPull::isRefreshing);

        View avatar = avatars.getAdapter().getView(0, null, avatars);
        // Tapping avatar 0 opens that user's collection screen.
        avatars.performItemClick(avatar, 0, 0);
        OtherCollectionActivity other = next(detail, OtherCollectionActivity.class);
        final ListView theirs = ((PullToRefreshListView) other.findViewById(R.id.listview_cases)).getRefreshableView();
        waitFor(() -> theirs.getAdapter().getCount() > 0);
        // The expected count follows the id tagged on the tapped avatar: 4 cases for u2, otherwise
        // 3.
        int expected = "u2".equals(avatar.getTag(R.id.tag_first)) ? 4 : 3;
        assertEquals(expected, theirs.getAdapter().getCount());
        PullToRefreshListView theirPull = (PullToRefreshListView) other.findViewById(R.id.listview_cases);
        // The same failed-page retry check, here for the other user's collection.
        retryAfterAFailedNextPage("get_user_subject_list", fragment(other, OtherFragment.class)::onPullUpRefresh, theirPull::isRefreshing);
    }

    @Test
    public void foundCasesShowWhoFavouritedThemAndLeadToThem() throws Exception {
        MainActivity main = HomeTest.home();
        // main_collection switches the home screen to the tab holding FindCaseFragment, whose list
        // is then looked up among the fragments.
        main.findViewById(R.id.main_collection).performClick();
        PullToRefreshListView found = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof android.decorate.cases.jiajuol.com.pages.cases.FindCaseFragment) {
                found = (PullToRefreshListView) page.getView().findViewById(R.id.listview_cases);
            }
        }
        final ListView list = found.getRefreshableView();
        // The first page from the server is expected to have eight rows.
        waitFor(() -> list.getAdapter().getCount() == 8);
        retryAfterAFailedNextPage("get_subject_favorite_list", fragment(main, FindCaseFragment.class)::onPullUpRefresh, found::isRefreshing);
        View row = list.getAdapter().getView(0, null, list);
        // Checks the date and nickname the first row shows for its favourite.
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.user_time)).getText().toString());
        String nickname = ((TextView) row.findViewById(R.id.user_name)).getText().toString();
        // Passing nickname as the message shows the actual text when the check fails.
        assertTrue(nickname, nickname.equals("装修达人"));

        // The avatar leads to the favouriting user's collection, with the user id passed in the
        // "useid" extra.
        row.findViewById(R.id.user_photo).performClick();
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherCollectionActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("u3", other.getStringExtra("useid"));
        // The case photo in the same row opens that case's detail.
        row.findViewById(R.id.case_photo).performClick();
        assertEquals(DecorationDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingPastTheLastCaseLoadsTheNextPageAndPastTheFirstCloses() throws Exception {
        // Opening the last of the 24 loaded cases puts the pager on its final page.
        DecorationDetailActivity detail = openCase(23);
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.decorationcase_view_pager);
        assertEquals(24, pager.getAdapter().getCount());
        // A drag of -300 pulls past the last page, and the detail loads the next page of cases: 24
        // grows to 30, six more.
        PhotoViewerTest.drag(pager, -300);
        waitFor(() -> pager.getAdapter().getCount() == 30);

        DecorationDetailActivity first = openCase(0);
        // A drag of 300 on the first case pulls past the start, and the detail finishes at once,
        // so the check needs no waiting.
        PhotoViewerTest.drag((ViewPager) first.findViewById(R.id.decorationcase_view_pager), 300);
        assertTrue(first.isFinishing());
    }
}
