/*
 * Shows another user's collected cases. The user id and name come from the intent extras under
 * "useid" and "username". The name titles the header, and the same two keys are passed on to a
 * single OtherFragment that a ViewPager shows as its only page. The fragment also supplies the
 * touch-down page id. It is created in onCreate, so it exists before any later touch.
 */
package android.decorate.cases.jiajuol.com.pages.cases;

import android.decorate.cases.jiajuol.com.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;

public class OtherCollectionActivity extends BaseActivity {

    private OtherFragment fragment;

    private String userId;

    private String userName;

    private HeadView headView;

    private FragmentPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected String getPageIdForTouchDown() {
        // fragment is assigned in setupViewPager during onCreate; before that this dereference
        // would throw a NullPointerException.
        return fragment.getPageId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_collection);
        setStatusBar(R.color.color_headbackground);
        // The launching intent must carry extras; with none, this bundle is null and the next line
        // throws.
        Bundle translateBundle = getIntent().getExtras();
        userId = translateBundle.getString("useid");
        userName = translateBundle.getString("username");

        setupHeadView();

        setupViewPager();

        UmengEventUtil.onEvent(this,"hisCollection");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setupViewPager() {
        fragment = new OtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("useid", userId);
        bundle.putString("username",userName);
        fragment.setArguments(bundle);
        // The list holds exactly this one fragment, so the pager has a single page.
        fragments.add(fragment);

        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // FragmentPagerAdapter keeps each page's fragment attached once created, so the one
        // OtherFragment keeps its loaded list while the activity lives.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupHeadView() {
        // String concatenation turns a missing name into the literal text null ahead of the
        // suffix.
        String title = userName+ "的收藏";
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_headbackground);
        headView.setTitle(title);
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both right buttons are hidden, leaving back as the header's only action.
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }
}
