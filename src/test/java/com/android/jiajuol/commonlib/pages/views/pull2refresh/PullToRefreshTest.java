/*
 * Tests PullToRefreshListView's gesture handling with synthetic touches. list builds a two-row
 * list in an activity and lays it out, pull drags it by a distance, and every refresh the list
 * starts is recorded in calls. By what the tests allow, mode 1 permits only pulling down, 2 only
 * up, 3 both and 4 neither.
 */
package com.android.jiajuol.commonlib.pages.views.pull2refresh;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshTest {
    /**
     * Holds "down" or "up" for each refresh callback. pulls clears it first, so each result holds
     * only its own list's refreshes.
     */
    private final List<String> calls = new ArrayList<>();

    /** A short list (top and end both in view) in the given mode, laid out in an activity. */
    private PullToRefreshListView list(int mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        list.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setMode(mode);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                calls.add("down");
            }

            @Override
            public void onPullUpRefresh() {
                calls.add("up");
            }
        });
        activity.setContentView(list);
        // Fixes a 400 by 800 size before any touch, so both rows fit and the list is at its top
        // and its end at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        return list;
    }

    /**
     * Presses at y 400, moves in ten equal steps and lifts. A dy of 300 moves to 430, 460 and so
     * on up to 700; a negative dy drags upward.
     */
    private static void pull(PullToRefreshListView list, float dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, 400 + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, 400 + dy, 0));
    }

    private List<String> pulls(int mode) {
        calls.clear();
        PullToRefreshListView list = list(mode);
        pull(list, 300);
        // Ends the refresh the first pull may have started. A pull made while refreshing starts
        // nothing, so without this the upward pull would be ignored.
        list.onRefreshComplete();
        pull(list, -300);
        list.onRefreshComplete();
        return new ArrayList<>(calls);
    }

    @Test
    public void eachModeAllowsItsPulls() {
        assertEquals("[down]", pulls(1).toString());
        assertEquals("[up]", pulls(2).toString());
        assertEquals("[down, up]", pulls(3).toString());
        assertEquals("[]", pulls(4).toString());
    }

    @Test
    public void aShortPullOrAPullWhileRefreshingDoesNothing() {
        PullToRefreshListView list = list(3);
        pull(list, 20);
        assertTrue(calls.isEmpty());
        assertFalse(list.isRefreshing());
        pull(list, 300);
        assertTrue(list.isRefreshing());
        pull(list, 300);
        assertEquals("[down]", calls.toString());
    }
}
