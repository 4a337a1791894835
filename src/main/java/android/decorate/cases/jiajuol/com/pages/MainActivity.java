/*
 * Home screen: a four-page ViewPager (case list, case discovery, services, mine) driven by a
 * bottom bar of four tabs. Tab clicks and swipes both end in updateTabs, which resets all four
 * icons and labels and then highlights the tab at the current index, so the tab order must match
 * the fragment order built in initFragments. While visible, it listens for location fixes from the
 * application's shared LocationService, stores those that name a city and reports them. It also
 * reports app launch and termination to the analytics agent.
 */
package android.decorate.cases.jiajuol.com.pages;

import android.decorate.cases.jiajuol.com.JApplication;
import android.decorate.cases.jiajuol.com.R;
import android.decorate.cases.jiajuol.com.pages.cases.CaseFragment;
import android.decorate.cases.jiajuol.com.pages.cases.FindCaseFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.baiduMap.LocationBean;
import com.android.jiajuol.commonlib.baiduMap.LocationService;
import com.android.jiajuol.commonlib.pages.adapter.BaseFragmentAdapter;
import com.android.jiajuol.commonlib.pages.mine.MineFragment;
import com.android.jiajuol.commonlib.pages.service.NewServiceFragment;
import com.android.jiajuol.commonlib.util.LocationSPUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Page indices 0 to 3 follow the order in which initFragments adds the fragments.
     */
    private ViewPager viewPager;
    private RelativeLayout casesLayout;//案例
    private RelativeLayout collectionLayout;//收藏
    private RelativeLayout serviceLayout;//服务首页
    private RelativeLayout mineLayout;//我的首页

    /**
     * galleryIcon and galleryText belong to index 0; collectionIcon and caseText belong to index
     * 1.
     */
    private ImageView galleryIcon;
    private ImageView collectionIcon;
    private ImageView serviceIcon;
    private ImageView mineIcon;

    private TextView galleryText;
    private TextView caseText;
    private TextView serviceText;
    private TextView mineText;


    /**
     * Taken from JApplication in onStart and shared with the application, not created here.
     */
    private LocationService locationService;

    private List<Fragment> fragments;
    private BaseFragmentAdapter adapter;
    private CaseFragment caseFragment;
    private FindCaseFragment findCaseFragment;
    private NewServiceFragment serviceFragment;
    private MineFragment mineFragment;

    private FragmentManager fragmentManager;

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Returns the page id of the fragment currently shown, or null before the pager has any child
     * views. The cast requires every adapter item to be a BaseFragment.
     */
    @Override
    protected String getPageIdForTouchDown() {
        if (viewPager != null && viewPager.getChildCount() > 0) {
            int position = viewPager.getCurrentItem();
            BaseFragment fragment = (BaseFragment) adapter.getItem(position);
            return fragment.getPageId();
        } else {
            return null;
        }
    }

    /**
     * Back first lets the case fragment close its pop-up view; the activity handles Back normally
     * only when collapsePopView returns false.
     */
    @Override
    public void onBackPressed() {
        if(caseFragment != null && !caseFragment.collapsePopView()){
            super.onBackPressed();
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentManager = getSupportFragmentManager();
        //获取界面
        casesLayout = (RelativeLayout) findViewById(R.id.main_cases);
        collectionLayout = (RelativeLayout) findViewById(R.id.main_collection);
        serviceLayout = (RelativeLayout) findViewById(R.id.main_service);
        mineLayout = (RelativeLayout) findViewById(R.id.main_mine);

        galleryIcon =(ImageView) findViewById(R.id.main_footer_btn_gallery);
        collectionIcon = (ImageView) findViewById(R.id.main_footer_btn_collection);
        serviceIcon = (ImageView) findViewById(R.id.main_footer_btn_service);
        mineIcon = (ImageView) findViewById(R.id.main_footer_btn_mine);

        galleryText =(TextView) findViewById(R.id.main_gallery_text);
        caseText =(TextView) findViewById(R.id.main_case_text);
        serviceText =(TextView) findViewById(R.id.main_service_text);
        mineText =(TextView) findViewById(R.id.main_mine_text);

        //设置监听
        casesLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);

        initFragments();
    }

    /**
     * Resets every tab to its normal icon and grey text, then highlights the tab at position; a
     * position outside 0..3 leaves none highlighted. Example: position 2 ends with
     * service_selected and color_ed5d36 on the service tab only.
     */
    private void updateTabs(int position) {
        setTabIcon(R.mipmap.home_normal, galleryIcon);
        setTabIcon(R.mipmap.gallery_normal, collectionIcon);
        setTabIcon(R.mipmap.service_normal, serviceIcon);
        setTabIcon(R.mipmap.mine_normal, mineIcon);

        galleryText.setTextColor(getResources().getColor(R.color.color_text_767676));
        caseText.setTextColor(getResources().getColor(R.color.color_text_767676));
        serviceText.setTextColor(getResources().getColor(R.color.color_text_767676));
        mineText.setTextColor(getResources().getColor(R.color.color_text_767676));

        if (position == 0) {
            setTabIcon(R.mipmap.home_selected, galleryIcon);
            galleryText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (position == 1) {
            setTabIcon(R.mipmap.gallery_selected, collectionIcon);
            caseText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (position == 2) {
            setTabIcon(R.mipmap.service_selected, serviceIcon);
            serviceText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (position == 3) {
            setTabIcon(R.mipmap.mine_selected, mineIcon);
            mineText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
    }

    /**
     * Leaves the current icon in place if the lookup returns null.
     */
    private void setTabIcon(int iconResId, ImageView iconImg) {
        Drawable drawable = getResources().getDrawable(iconResId);
        if (null != drawable) {
            iconImg.setImageDrawable(drawable);
        }
    }

    /**
     * The order of the add calls fixes the page indices: 0 case, 1 find case, 2 service, 3 mine.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        caseFragment = new CaseFragment();
        fragments.add(caseFragment);
        findCaseFragment = new FindCaseFragment();
        fragments.add(findCaseFragment);
        serviceFragment = new NewServiceFragment();
        fragments.add(serviceFragment);
        mineFragment = new MineFragment();
        fragments.add(mineFragment);
        adapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        // With four fragments the limit is 4 - 1 = 3, so every other page stays alive beside the
        // current one and is not torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        updateTabs(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        super.setStatusBar(R.color.color_headbackground);
        initViews();
        // Launch is reported once the views exist; onDestroy reports the matching termination
        // before the superclass tears down.
        AnalyzeAgent.getInstance().onAppLaunch();
    }

    @Override
    public void onDestroy() {
        AnalyzeAgent.getInstance().onAppTerminate();
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the bottom bar in step when the user swipes between pages.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }


    /**
     * Copies each usable fix into a LocationBean; a null result or one whose type code is 167 is
     * ignored.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onConnectHotSpotMessage(String message, int state) {}

        /**
         * 定位请求回调函数
         *
         * @param bdLocation 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && bdLocation.getLocType() != 167) {
                LocationBean bd = new LocationBean();
                bd.setTime(bdLocation.getTime());
                bd.setLatitude(String.valueOf(bdLocation.getLatitude()));
                bd.setLontitude(String.valueOf(bdLocation.getLongitude()));
                bd.setCity(bdLocation.getCity());
                bd.setCityCode(bdLocation.getCityCode());
                bd.setCountry(bdLocation.getCountry());
                bd.setCountryCode(bdLocation.getCountryCode());
                bd.setDistrict(bdLocation.getDistrict());
                bd.setAddr(bdLocation.getAddrStr());
                bd.setProvince(bdLocation.getProvince());
                bd.setStreet(bdLocation.getStreet());

                // Only fixes that name a city are saved to preferences and sent as a location
                // custom event carrying longitude and latitude.
                if (null != bd.getCity()) {
                    LocationSPUtil sputil = new LocationSPUtil(getApplicationContext());
                    sputil.putData(bd);
                    CustomEventData customEventData = new CustomEventData();
                    customEventData.setLongitude(bd.getLontitude());
                    customEventData.setLatitude(bd.getLatitude());
                    AnalyzeAgent.getInstance().onCustomEvent("location", customEventData);
                }
            }
        }
    };

    /**
     * Location is requested only while the screen is visible. onStart registers the listener,
     * applies the default options and starts the service; onStop stops it and then unregisters, so
     * each start pairs with one stop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        locationService = JApplication.getInstance().locationService;
        locationService.registerListener(locationListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    protected void onStop() {
        locationService.stop();
        locationService.unregisterListener(locationListener);

        super.onStop();
    }

    /**
     * For the first two tabs, tapping the tab already showing refreshes that page and returns
     * early. Otherwise the tap switches the page and updates the tabs; the service and mine tabs
     * always just switch.
     */
    @Override
    public void onClick(View v) {

        String curPageId = getPageId();

        switch (v.getId()) {
            case R.id.main_cases://案例
                if( viewPager.getCurrentItem() == 0 ){
                    caseFragment.refresh();
                    return;
                }
                viewPager.setCurrentItem(0);
                updateTabs(0);
                break;
            case R.id.main_collection://发现案例
                if( viewPager.getCurrentItem() == 1 ){
                    findCaseFragment.refresh();
                    return;
                }
                viewPager.setCurrentItem(1);
                updateTabs(1);
                break;
            case R.id.main_service://服务
                viewPager.setCurrentItem(2);
                updateTabs(2);
                break;
            case R.id.main_mine://我的
                viewPager.setCurrentItem(3);
                updateTabs(3);
                break;
        }

        // Page end and start are reported only when the ids before and after the switch are both
        // non-empty and differ, ending the old page before starting the new one.
        String newCurPageId = getPageId();
        if (!TextUtils.isEmpty(curPageId) && !TextUtils.isEmpty(newCurPageId)&& !curPageId.equals(newCurPageId)) {
            AnalyzeAgent.getInstance().onPageEnd(curPageId);
            MobclickAgent.onPageEnd(curPageId);

            AnalyzeAgent.getInstance().onPageStart(newCurPageId);
            MobclickAgent.onPageStart(newCurPageId);
        }
    }
}
