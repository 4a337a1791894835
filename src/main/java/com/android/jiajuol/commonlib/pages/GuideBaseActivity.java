/*
 * Shows first-run guide pages in a ViewPager, one full-size image per page from the subclass's
 * initImgs, with a circle indicator bound to the pager. A touch listener and a page-change
 * listener share currentIndex and lastX. When the third page is selected and a leftward swipe goes
 * past 100 pixels, toMainPage is called. The last page also shows the guide_button view.
 * setVersion records the app's version name, read in onCreate, in shared preferences.
 */
package com.android.jiajuol.commonlib.pages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;

import me.relex.circleindicator.CircleIndicator;

public abstract class GuideBaseActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnTouchListener {

    private ViewPager vp;// viewpager
    private int lastX = 0;//记录移动的最后的位置
    private int currentIndex = 0;//记录当前的位置
    /**
     * versionName of this package, read in onCreate; stays null if the lookup throws, since the
     * exception is swallowed.
     */
    String appVersion;
    CircleIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        vp = (ViewPager) findViewById(R.id.guide_pager);
        vp.setAdapter(new Myviewpager());
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(vp);
        // Both listeners are this activity; together they drive the swipe-off check.
        vp.setOnTouchListener(this);
        vp.setOnPageChangeListener(this);
        try {
            appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
    }

    /**
     * Called once from the adapter's constructor during onCreate; a null array would make getCount
     * throw.
     */
    protected abstract int[] initImgs();

    class Myviewpager extends PagerAdapter {
        int[] imgs;

        public Myviewpager() {
            imgs = initImgs();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(GuideBaseActivity.this, R.layout.view_guide_pager,
                    null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView button = (TextView) view.findViewById(R.id.guide_button);
            imageView.setImageResource(imgs[position]);
            // Only the last index shows guide_button. Each page is a fresh inflation, so both
            // branches set visibility explicitly.
            if (position == imgs.length - 1) {
                button.setVisibility(View.VISIBLE);
            } else
                button.setVisibility(View.GONE);
            // The inflated view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(view);// 不断addView，形成viewPager
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // 下标卡片滑动时执行
        currentIndex = position;
        // Position 2 is the third page: the indicator hides there and reappears on any other, and
        // the same index gates toMainPage in onTouch.
        if (position == 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Fires when the finger is more than 100 px left of the down point, once a gesture:
                // the start point then moves out of reach until the next DOWN.
                if (lastX - event.getX() > 100) {
                    //手指左移时
                    if (currentIndex == 2) {
                        toMainPage();
                        lastX = Integer.MIN_VALUE;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning false lets the ViewPager still handle every event, so paging works alongside
        // the swipe check.
        return false;
    }

    protected abstract void toMainPage();

    /**
     * Stores appVersion under key versioncode in the versioncode preferences file with a
     * synchronous commit; call it only after onCreate has read the version.
     */
    protected void setVersion() {
        SharedPreferences sr = getSharedPreferences("versioncode", MODE_PRIVATE);
        SharedPreferences.Editor editor = sr.edit();
        editor.putString("versioncode", appVersion);
        editor.commit();
    }

}
