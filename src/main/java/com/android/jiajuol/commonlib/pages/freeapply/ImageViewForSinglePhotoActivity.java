/*
 * Displays one image full screen from a URL passed in the launching Intent. A header holds a back
 * button, and a footer copies a fixed download link. startActivity puts the URL under IMAGEURL.
 * onCreate reads it in initParams, binds the header and footer in initViews, then wraps the URL as
 * a single Photo for PhotoViewAdapter in initImageViewer. Tapping the image calls
 * layoutTranslateAnimation, which slides the header and footer out or back in and flips
 * isShownHeaderFooter.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.callbacks.ImageViewClickInterface;
import com.android.jiajuol.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.photoView.HackyViewPager;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;

public class ImageViewForSinglePhotoActivity extends BaseActivity {

    /**
     * Extra key shared by startActivity and initParams.
     */
    private static final String IMAGEURL = "IMAGE_URL";

    private HackyViewPager mViewPager;
    private RelativeLayout mLayoutHeader;
    private RelativeLayout mLayoutFooter;
    /**
     * True while the bars are on screen. layoutTranslateAnimation reads it to pick the direction
     * and then inverts it.
     */
    private boolean isShownHeaderFooter = true;
    private ArrayList<Photo> photoList;
    private String imageUrl;
    private View copyLink;

    private void initFooter(RelativeLayout layoutFooter) {
        copyLink = layoutFooter.findViewById(R.id.copy_link);
        // Copies the price_list_download_link string resource, not the image URL being shown, and
        // confirms with a toast.
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengEventUtil.onEvent(getApplicationContext(), "PRICE_LIST_IMAGE_URL");
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(getString(R.string.price_list_download_link));
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.download_link_copied));
            }
        });
    }

    private void initHeader(RelativeLayout mLayoutHeader) {

        ImageView backBtn = (ImageView) mLayoutHeader.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initImageViewer() {
        // Only a non-empty URL sets up the pager; otherwise the screen shows just the header and
        // footer.
        if (!TextUtils.isEmpty(imageUrl)) {
            Photo photo = new Photo();
            // The single URL fills the large-image field of a one-item list, so the pager has
            // exactly one page, at index 0.
            photo.setPhoto_img_l(imageUrl);
            photoList = new ArrayList<>();
            photoList.add(photo);

            PhotoViewAdapter adapter = new PhotoViewAdapter(getSupportFragmentManager(), this, photoList, new ImageViewClickInterface() {
                @Override
                public void onGestureImageViewClick() {
                    // A tap on the image toggles the header and footer bars.
                    layoutTranslateAnimation();
                }

                @Override
                public void onClickExitFullScreen() {

                }
            });

            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(0);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    JLog.v(TAG, "position: " + position + ", positionOffset:" + positionOffset + ", positionOffsetPixels:" + positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    // When a page is selected, the current fragment's gesture state is reset. This
                    // is skipped while the adapter has no current fragment.
                    PhotoViewAdapter adapter = (PhotoViewAdapter) mViewPager.getAdapter();
                    if (adapter.getCurrentFragment() != null) {
                        adapter.getCurrentFragment().resetGestureImageView();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUrl = bundle.getString(IMAGEURL);
        }
    }

    private void initViews() {
        mViewPager = (HackyViewPager) findViewById(R.id.image_turn_show_view_pager);
        mLayoutHeader = (RelativeLayout) findViewById(R.id.image_turn_show_layout_header);
        mLayoutFooter = (RelativeLayout) findViewById(R.id.image_turn_show_layout_footer);

        initHeader(mLayoutHeader);
        initFooter(mLayoutFooter);
    }

    private void layoutTranslateAnimation() {
        // 底部栏动画
        TranslateAnimation footerAnimationIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Footer in: Y moves from 1.0 to 0 of the footer's own height. A 100px footer starts 100px
        // below its place and slides up over 250 ms, slowing down.
        footerAnimationIn.setInterpolator(new DecelerateInterpolator(1.0f));
        footerAnimationIn.setDuration(250);
        // fillAfter keeps each bar where its animation ends. Visibility stays VISIBLE, so a bar
        // that slid out is hidden only by this offset.
        footerAnimationIn.setFillAfter(true);
        TranslateAnimation footerAnimationOut = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        footerAnimationOut.setInterpolator(new AccelerateInterpolator(1.0f));
        footerAnimationOut.setDuration(200);
        footerAnimationOut.setFillAfter(true);

        // 顶部栏动画
        TranslateAnimation headerAnimationIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Header in starts one own-height above (-1.0) and lands at 0 in 200 ms; header out moves
        // it from 0 to -1.0 in 250 ms.
        headerAnimationIn.setInterpolator(new AccelerateInterpolator(1.0f));
        headerAnimationIn.setDuration(200);
        headerAnimationIn.setFillAfter(true);
        TranslateAnimation headerAnimationOut = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        headerAnimationOut.setInterpolator(new DecelerateInterpolator(1.0f));
        headerAnimationOut.setDuration(250);
        headerAnimationOut.setFillAfter(true);

        // When the bars are shown, the out animations play; otherwise the in animations play. Both
        // branches leave visibility VISIBLE, so only the flag records which state the bars are in.
        if (isShownHeaderFooter) {
            mLayoutHeader.setVisibility(View.VISIBLE);
            mLayoutFooter.setVisibility(View.VISIBLE);
            mLayoutHeader.startAnimation(headerAnimationOut);
            mLayoutFooter.startAnimation(footerAnimationOut);
        } else {
            mLayoutHeader.startAnimation(headerAnimationIn);
            mLayoutFooter.startAnimation(footerAnimationIn);
            mLayoutHeader.setVisibility(View.VISIBLE);
            mLayoutFooter.setVisibility(View.VISIBLE);
        }

        // Flipped after the animations start, so the next tap reverses them.
        isShownHeaderFooter = !isShownHeaderFooter;
    }

    @Override
    protected String getPageId() {
        return null;
    }

    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageViewForSinglePhotoActivity.class);
        intent.putExtra(IMAGEURL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_4_single_photo);
        // initParams must run before initImageViewer, which reads imageUrl. initViews must also
        // come first, because it supplies mViewPager.
        initParams();
        initViews();
        initImageViewer();
    }

    /**
     * 屏幕转向时refresh
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The header and footer are removed and re-added to their parent, which makes them its
        // last children, drawn over the pager. Their listeners are then bound again on the same
        // views. The null check skips all of this before initViews has run.
        if (mLayoutHeader != null) {
            RelativeLayout parent = (RelativeLayout) mLayoutHeader.getParent();

            parent.removeView(mLayoutHeader);
            parent.removeView(mLayoutFooter);

            parent.addView(mLayoutHeader);
            parent.addView(mLayoutFooter);

            initHeader(mLayoutHeader);
            initFooter(mLayoutFooter);
        }
    }
}
