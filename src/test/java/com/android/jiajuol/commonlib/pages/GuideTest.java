/*
 * Checks the guide screen that GuideBaseActivity builds from a subclass's pictures. It has a pager
 * with one page per picture and an indicator; the last page swaps the indicator for a button. A
 * leftward swipe on the last page ends the guide. The nested Guide supplies three drawables and
 * counts its toMainPage calls instead of opening a screen.
 */
package com.android.jiajuol.commonlib.pages;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.android.jiajuol.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuideTest {

    /** A caller's guide: three pictures, and where it goes at the end. */
    public static class Guide extends GuideBaseActivity {
        /**
         * Counts toMainPage calls, so the test can tell a single exit from none or several.
         */
        int wentToMain;

        @Override
        protected int[] initImgs() {
            return new int[]{R.drawable.guide_click, R.drawable.guide_long_click, R.drawable.guide_turn_right_left};
        }

        @Override
        protected void toMainPage() {
            wentToMain++;
        }

        @Override
        protected String getPageId() {
            return null;
        }
    }

    @Test
    public void theLastPictureShowsTheButtonAndASwipeOnItLeaves() {
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // A non-zero width times height shows the indicator was laid out on the first page.
        assertTrue(guide.findViewById(R.id.indicator).getWidth() * guide.findViewById(R.id.indicator).getHeight() > 0);
        pager.setCurrentItem(2);
        assertEquals(View.GONE, guide.findViewById(R.id.indicator).getVisibility());
        View last = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(View.VISIBLE, last.findViewById(R.id.guide_button).getVisibility());

        long t = SystemClock.uptimeMillis();
        // A drag from x 300 to 90 at one height, 210 pixels leftward, on the last page, which has
        // no page after it. It must call toMainPage exactly once.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 90, 100, 0));
        assertEquals(1, guide.wentToMain);
    }
}
