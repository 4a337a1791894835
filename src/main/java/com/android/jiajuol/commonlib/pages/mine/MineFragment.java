/*
 * Shows the signed-in user's avatar and name above a ViewPager with a liked-photos page, a
 * liked-cases page, or both, chosen by the "mine_tab_show" argument. onCreateView reads that
 * argument before onViewCreated builds the pages in initViews. onResume refreshes the header from
 * LoginUtil and registers with EventBus, and onPause unregisters, so MessageEvent posts hide or
 * show the header row only while the fragment is resumed. Header taps open settings, the user info
 * screen or login. Tab labels switch pages, and each page change recolors the labels and logs an
 * analytics event.
 */
package com.android.jiajuol.commonlib.pages.mine;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.callbacks.MessageEvent;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.mine.login.UserInfoActivity;
import com.android.jiajuol.commonlib.pages.mine.settings.SettingsActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment {
    private static final String TAG = MineFragment.class.getSimpleName();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private ImageView settings;
    private TextView mine_name;
    private SimpleDraweeView mine_logo;
    private HeadView headView;
    private TextView tv_mine_like_photo;
    private TextView tv_mine_like_cases;
    private UserInfo userInfo;
    private FragmentPagerAdapter mAdapter;
    /**
     * 0 when no arguments were given, which matches neither ONLYPICTURE nor ONLYCASE, so both
     * pages are shown. Any other unknown value also shows both.
     */
    private int isShowTab;
    public static final int ONLYPICTURE = 1001;
    public static final int ONLYCASE = 1002;
    private RelativeLayout ll_mine;
    private MineLikePhotosFragment mineLikePhotosFragment;
    private MineLikeCaseFragment mineLikeCaseFragment;
    private boolean isLogin = false;

    /**
     * Runs on every resume, so a login or profile change made in another screen shows on return.
     * With no stored user, the avatar gets an empty Uri and the name shows the login prompt text.
     */
    private void initLoginData() {
        UserInfo userInfo = LoginUtil.getUserInfo(getContext());
        if (userInfo != null) {
            mine_logo.setDrawingCacheEnabled(true);
            mine_logo.setImageURI(Uri.parse(userInfo.getImgfile()));
            mine_name.setText(userInfo.getNickname());
        } else {
            mine_logo.setImageURI(Uri.parse(""));
            mine_name.setText(getString(R.string.login_text));
        }

    }

    private void initViews(View view) {
        ll_mine = (RelativeLayout) view.findViewById(R.id.ll_mine);
        settings = (ImageView) view.findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.startActivity(getActivity());
            }
        });
        mine_name = (TextView) view.findViewById(R.id.mine_name);
        mine_logo = (SimpleDraweeView) view.findViewById(R.id.mine_logo);
        mine_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //  如果用户登陆跳转到用户修改界面
                if (LoginUtil.isUserLogin(getContext())) {
                    UserInfoActivity.startActivity(getActivity());
                } else {
                    //  如果用户没有登陆，就到登录页面
                    UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_LOGIN_CLICKED");
                    LoginActivity.startActivity(getActivity());
                }
            }
        });


        tv_mine_like_photo = (TextView) view.findViewById(R.id.tv_mine_like_photo);
        tv_mine_like_cases = (TextView) view.findViewById(R.id.tv_mine_like_cases);
        tv_mine_like_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the photos page when both pages exist.
                mViewPager.setCurrentItem(0);
            }
        });
        tv_mine_like_cases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        LinearLayout tabTop = (LinearLayout) view.findViewById(R.id.id_tab_top);
        // Both page fragments are created on every call, even though only one is used in a
        // single-page mode.
        mineLikePhotosFragment = new MineLikePhotosFragment();
        mineLikeCaseFragment = new MineLikeCaseFragment();
        // Page order fixes the indexes used by the tab clicks and onPageSelected: photos at 0 and
        // cases at 1 when both exist. In a single-page mode the only page is index 0, and the tab
        // row is hidden, so its clicks cannot be reached. A view made again starts the list anew.
        mFragments.clear();
        if (isShowTab == ONLYPICTURE) {
            tabTop.setVisibility(View.GONE);
            mFragments.add(mineLikePhotosFragment);
        } else if (isShowTab == ONLYCASE) {
            tabTop.setVisibility(View.GONE);
            mFragments.add(mineLikeCaseFragment);
        } else {
            mFragments.add(mineLikePhotosFragment);
            mFragments.add(mineLikeCaseFragment);
        }

        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // The adapter reads mFragments on each call, so the list must be filled before setAdapter.
        // Child fragments are managed by this fragment's child FragmentManager and live nested
        // inside it.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Greys both labels, then highlights the selected one. Until the first page
                // change, label colors come from the layout.
                resetTabBtn();
                switch (i) {
                    case 0:
                        UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_TO_PHOTO");
                        tv_mine_like_photo.setTextColor(getResources().getColor(R.color.color_ed5d36));
                        break;
                    case 1:
                        UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_TO_CASE");
                        tv_mine_like_cases.setTextColor(getResources().getColor(R.color.color_ed5d36));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
    }

    private void resetTabBtn() {
        tv_mine_like_photo.setTextColor(getResources().getColor(R.color.color_text_767676));
        tv_mine_like_cases.setTextColor(getResources().getColor(R.color.color_text_767676));
    }

    @Override
    public String getPageIdForTouchDown() {
        // getChildCount() > 0 means the pager has built at least one page. Before that, and before
        // the views exist, null is returned. The current page is cast to BaseFragment to read its
        // page id.
        if (mViewPager != null && mViewPager.getChildCount() > 0) {
            BaseFragment fragment = (BaseFragment) mFragments.get(mViewPager.getCurrentItem());
            return fragment.getPageId();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here because initViews runs later in onViewCreated and needs isShowTab to pick
            // the pages. Bundle.getInt gives 0 for a missing key.
            isShowTab = bundle.getInt("mine_tab_show");
        }
        return view;
    }


    /**
     * MineLikeCaseFragment posts true on an upward swipe, which hides the header row, and posts
     * false when its list stops scrolling at the top, which shows it again.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {

        if (event.message) {
            ll_mine.setVisibility(View.GONE);
        } else {
            ll_mine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume. EventBus rejects registering a subscriber twice, so
        // each resume must be matched by this pause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.v(TAG, "onResume");
        initLoginData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        JLog.v(TAG, "onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run after onCreateView has inflated the view and read isShowTab.
        initViews(view);
    }
}
