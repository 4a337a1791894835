/*
 * Keeps Tab objects in the order added, each one's custom view a child with weight 1, plus the
 * index of the selected tab. Tab clicks, Tab.select() and TabLayoutOnPageChangeListener all go
 * through selectTab. selectTab updates the views' selected state, redraws the indicator, then
 * calls the listeners. ViewPagerOnTabSelectedListener moves the pager, whose onPageSelected calls
 * selectTab back. That second call sees the same position and returns, so the two never loop.
 */
package com.android.jiajuol.commonlib.pages.views.TabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of equal width with a line under the selected one. With the two listeners below
 * the tabs and a ViewPager follow each other.
 */
public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    /**
     * This is -1 until the first addTab, and onDraw draws no indicator then.
     */
    private int selected = -1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
    }

    public class Tab {
        private View customView;
        /**
         * addTab sets this to the tab's index in the tabs list.
         */
        private int position;

        /**
         * This must be called before addTab, which uses the custom view directly.
         */
        public Tab setCustomView(View view) {
            customView = view;
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(position);
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this is turned off, and without onDraw there is no
        // indicator. The default colour is opaque white.
        setWillNotDraw(false);
        indicatorPaint.setColor(0xffffffff);
    }

    public Tab newTab() {
        return new Tab();
    }

    /**
     * The first tab added is selected.
     */
    public void addTab(final Tab tab) {
        // The position is the count before adding, so the first tab gets 0.
        tab.position = tabs.size();
        tabs.add(tab);
        tab.customView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the row.
        addView(tab.customView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Listeners added after the first addTab do not hear about this first selection.
        if (selected < 0) {
            selectTab(0);
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(int position) {
        // A position out of range is ignored. Selecting the current tab again does nothing and
        // notifies no one, which is what stops the tab–pager loop.
        if (position == selected || position < 0 || position >= tabs.size()) {
            return;
        }
        selected = position;
        for (Tab tab : tabs) {
            tab.customView.setSelected(tab.position == position);
        }
        invalidate();
        // Iterating over a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tabs.get(position));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected >= 0 && selected < getChildCount()) {
            View tab = getChildAt(selected);
            // The selected index is used as a child index. The bar is 4 px tall at the bottom:
            // with a height of 100 it runs from y 96 to 100, across the tab's width.
            canvas.drawRect(tab.getLeft(), getHeight() - 4, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    /**
     * Selects the tab of the pager's page.
     */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            tabLayout.selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Shows the page of the selected tab.
     */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            // The tab's index becomes the page index, so tabs must be added in page order.
            viewPager.setCurrentItem(tab.getPosition());
        }
    }
}
