/*
 * Exercises the home screen's case list under Robolectric: paging on pull-up, the three filter
 * tabs, the favourite heart, and count events sent over EventBus. Each test starts from
 * HomeTest.home, which builds MainActivity and waits for rows and filter tabs. It then reads rows
 * through HomeTest.cases and the static helpers here. Those helpers find the CaseFragment, read a
 * row's DecorationCase, pick a filter choice by its shown text, and report whether the list is
 * still loading. Waits pair a row count with that loading check, so a reload is only counted once
 * it has ended.
 */
package android.decorate.cases.jiajuol.com;

import android.decorate.cases.jiajuol.com.pages.MainActivity;
import android.decorate.cases.jiajuol.com.pages.cases.CaseFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.mine.MineLikeCaseFragment;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CasesTest extends AppTest {

    /**
     * Scans the fragments held by the support manager and returns the first CaseFragment. Throwing
     * AssertionError instead of returning null makes a missing list fail right at the caller.
     */
    static CaseFragment caseFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaseFragment) {
                return (CaseFragment) fragment;
            }
        }
        throw new AssertionError("no case list");
    }

    /**
     * The cast holds because the case adapter's items are DecorationCase objects. The position
     * must be below the adapter's count.
     */
    static DecorationCase item(ListView list, int position) {
        return (DecorationCase) list.getAdapter().getItem(position);
    }

    /** Picks the choice named name in the filter tab at index tab. */
    private static void pick(MainActivity main, int tab, String name) {
        ExpandTabView tabs = (ExpandTabView) main.findViewById(R.id.expand_tab);
        // Clicking the tab's child opens its choice popup. The grid is then taken from
        // Robolectric's record of the latest popup window, so it depends on that click having
        // shown one.
        tabs.getChildAt(tab).performClick();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each choice view is built fresh through getView and matched on its item_text label. The
        // first exact match is clicked, passing its index as both position and id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            if (((TextView) view.findViewById(R.id.item_text)).getText().toString().equals(name)) {
                grid.performItemClick(view, i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    /**
     * True while the pull-to-refresh list is loading. Tests pair it with a row count so a reload
     * that has only started is not taken as finished.
     */
    static boolean refreshing(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.listview_cases)).isRefreshing();
    }

    @Test
    public void pullingUpLoadsPagesUntilTheEnd() throws Exception {
        MainActivity main = HomeTest.home();
        final ListView list = HomeTest.cases(main);
        // Worked count: the first page gives 24 rows and the second adds 6, making 30. A third
        // pull-up then shows the no_more_data toast and the count stays at 30.
        assertEquals(24, list.getAdapter().getCount());
        // The second page is asked for through retryAfterAFailedNextPage, given the
        // get_subject_list request name, the fragment's pull-up handler and this loading check.
        retryAfterAFailedNextPage("get_subject_list", caseFragment(main)::onPullUpRefresh, () -> refreshing(main));
        waitFor(() -> list.getAdapter().getCount() == 30);
        caseFragment(main).onPullUpRefresh();
        waitFor(() -> main.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, list.getAdapter().getCount());
    }

    @Test
    public void filtersSendTheirFieldsAndReloadFromPageOne() throws Exception {
        final MainActivity main = HomeTest.home();
        final ListView list = HomeTest.cases(main);
        // Each pick reloads the list from page one with the chosen field. The first tab's choice
        // leaves 6 rows, and adding the second tab's choice leaves 2.
        pick(main, 0, "北欧");
        waitFor(() -> list.getAdapter().getCount() == 6 && !refreshing(main));
        pick(main, 1, "两居");
        waitFor(() -> list.getAdapter().getCount() == 2 && !refreshing(main));
        // Every remaining row must carry both chosen names, which shows both filters were sent
        // together.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("北欧", item(list, i).getStyle_name());
            assertEquals("两居", item(list, i).getHouse_type_name());
        }
        assertEquals("两居", ((TextView) ((ExpandTabView) main.findViewById(R.id.expand_tab)).getChildAt(1)).getText());
        // Resetting the first tab to its all choice brings the list to 8 rows.
        pick(main, 0, "全部");
        waitFor(() -> list.getAdapter().getCount() == 8 && !refreshing(main));

        // These three choices together match no case. The list ends up empty and its empty_title
        // view shows the filter_no_data text.
        pick(main, 0, "北欧");
        pick(main, 1, "别墅");
        pick(main, 2, "5万以下");
        waitFor(() -> list.getAdapter().getCount() == 0 && !refreshing(main));
        TextView empty = (TextView) main.findViewById(R.id.listview_cases).findViewById(R.id.empty_title);
        assertEquals(main.getString(R.string.filter_no_data), empty.getText().toString());
        assertTrue(empty.isShown());
    }

    /**
     * Builds a fresh row with no recycled view. The favourite tests click the heart on such a row,
     * which is not attached to the list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void favouritingNeedsALoginThenAddsAndRemovesWithTheCount() throws Exception {
        final MainActivity main = HomeTest.home();
        final ListView list = HomeTest.cases(main);
        final String id = item(list, 0).getSubject_id();
        final int favs = Integer.parseInt(item(list, 0).getSubject_fav_nums());
        // With no saved login, the heart opens LoginActivity instead of favouriting.
        row(list, 0).findViewById(R.id.img_love).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After login, the same click marks the case loved in SubjectLoveSPUtil and raises its
        // count by one. The case also appears first in MineLikeCaseFragment's list, which then
        // holds 2 rows.
        login("13800000003", "888888");
        row(list, 0).findViewById(R.id.img_love).performClick();
        waitFor(() -> SubjectLoveSPUtil.isSubjectLoved(main, id));
        assertEquals(String.valueOf(favs + 1), item(list, 0).getSubject_fav_nums());
        final ListView mine = ((PullToRefreshListView) fragment(main, MineLikeCaseFragment.class).getView()
                .findViewById(R.id.listview_cases)).getRefreshableView();
        waitFor(() -> mine.getAdapter().getCount() == 2 && id.equals(item(mine, 0).getSubject_id()));
        assertEquals(String.valueOf(favs + 1), ((TextView) row(list, 0).findViewById(R.id.tv_collection_count)).getText().toString());
        // A second click removes the favourite, and the count returns to its starting value.
        row(list, 0).findViewById(R.id.img_love).performClick();
        waitFor(() -> !SubjectLoveSPUtil.isSubjectLoved(main, id));
        assertEquals(String.valueOf(favs), item(list, 0).getSubject_fav_nums());
    }

    @Test
    public void aRefusedLoginIsForgottenAndLoginOpens() throws Exception {
        final MainActivity main = HomeTest.home();
        final ListView list = HomeTest.cases(main);
        // Saves a login whose token the server refuses. The heart click must then open
        // LoginActivity and leave no saved login.
        LoginUtil.saveLoginResult(main, JsonConverter.parseObjectFromJsonString(
                "{\"user_base_id\":\"u1\",\"auth_token\":\"expired\"}", LoginResult.class));
        row(list, 0).findViewById(R.id.img_love).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(LoginUtil.getLoginResult(main));
    }

    @Test
    public void aCountNeverGoesBelowZero() throws Exception {
        MainActivity main = HomeTest.home();
        ListView list = HomeTest.cases(main);
        DecorationCase first = item(list, 0);
        // Starting from "0", a -1 event leaves the count at "0" rather than "-1", and a +1 event
        // then gives "1". The asserts follow each post directly, without waiting.
        first.setSubject_fav_nums("0");
        EventBus.getDefault().post(new AddFavNumCaseEvent(first.getSubject_id(), -1));
        assertEquals("0", first.getSubject_fav_nums());
        EventBus.getDefault().post(new AddFavNumCaseEvent(first.getSubject_id(), 1));
        assertEquals("1", first.getSubject_fav_nums());
    }
}
