/*
 * Full-screen overlay that shows one-time usage tips. It picks a tip from a caller flag and from
 * the flags kept by NewFeatureGuideSPUtil, and marks each tip as shown as soon as it is displayed.
 * Callers from a subject page get the swipe tip. Other callers get the long-press save tip if it
 * has not been seen, and otherwise the tap-to-leave-full-screen tip, except in the "zxtk" build.
 * The confirm button either closes the overlay or moves on to the tap tip.
 */
package com.android.jiajuol.commonlib.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.util.NewFeatureGuideSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

public class ShowNewFeatureGuideActivity extends BaseActivity {

    /**
     * Intent extra key. A missing extra, or a null intent, leaves isFromSubject false.
     */
    private static final String ISFROMSUBJECT = "isFromSubject";
    private ImageView mGuideImg;
    private TextView mGuideTextTip;
    private TextView mGuideTextKnow;
    private boolean isFromSubject;



    private void initParams() {
        if (getIntent() != null) {
            isFromSubject = getIntent().getBooleanExtra(ISFROMSUBJECT, false);
        }
    }

    public static void startActivity(Activity activity, boolean isFromSubject) {
        Intent intent = new Intent();
        intent.setClass(activity, ShowNewFeatureGuideActivity.class);
        intent.putExtra(ISFROMSUBJECT, isFromSubject);
        activity.startActivity(intent);
        // Fades the overlay in over the calling screen, instead of using the default slide
        // transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, because requestWindowFeature is not
        // allowed once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_new_feature_guide);
        // Reads the intent first, because initView branches on isFromSubject.
        initParams();
        initView();
    }

    private void initView() {
        mGuideImg = (ImageView) findViewById(R.id.guide_img);
        mGuideTextTip = (TextView) findViewById(R.id.guide_text_tip);
        mGuideTextKnow = (TextView) findViewById(R.id.guide_text_know);
        mGuideTextKnow.setText(Html.fromHtml(getString(R.string.guide_know)));
        // Only one tip is shown, and its flag is stored straight away. If no branch matches, for
        // example when the long-press tip was already seen and the build is "zxtk", the image and
        // text stay as the layout defines them.
        if (isFromSubject) {
            mGuideImg.setImageResource(R.drawable.guide_turn_right_left);
            mGuideTextTip.setText(getString(R.string.guide_turn_right_left));
            NewFeatureGuideSPUtil.setSubjectChangeShowed(getApplicationContext(), true);
        } else if (!NewFeatureGuideSPUtil.isLongClickSaveShowed(getApplicationContext())) {
            mGuideImg.setImageResource(R.drawable.guide_long_click);
            mGuideTextTip.setText(getString(R.string.guide_long_click_to_save));
            NewFeatureGuideSPUtil.setLongClickSaveShowed(getApplicationContext(), true);
        }//zxtk 爱设计不需要该引导
        else if (!"zxtk".equals(RunTimeConstant.APP_NAME)) {
            mGuideImg.setImageResource(R.drawable.guide_click);
            mGuideTextTip.setText(getString(R.string.guide_click));
            NewFeatureGuideSPUtil.setClickOutFullScreenShowed(getApplicationContext(), true);
        }
        mGuideTextKnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: not from a subject page, with the long-press tip just shown and not
                // "zxtk". The click-out flag is still unset, so the first click swaps to the tap
                // tip and sets the flag, and the second click finishes. If initView already showed
                // the tap tip, the flag is set and the first click finishes.
                if (isFromSubject) {
                    finish();
                } else if ("zxtk".equals(RunTimeConstant.APP_NAME) || NewFeatureGuideSPUtil.isClickOutFullScreenShowed(getApplicationContext())) {
                    NewFeatureGuideSPUtil.setClickOutFullScreenShowed(getApplicationContext(), true);
                    finish();
                } else {
                    mGuideImg.setImageResource(R.drawable.guide_click);
                    mGuideTextTip.setText(getString(R.string.guide_click));
                    NewFeatureGuideSPUtil.setClickOutFullScreenShowed(getApplicationContext(), true);
                }
            }
        });
    }
}
