/*
 * Builds the service tab. It inflates a themed layout, wires a dial button and a refresh label,
 * then makes one ServiceConstructionFragment page for each ServiceInfo stored through
 * AppInfoSPUtil, shown in a ViewPager linked to a custom TabLayout. initView runs from
 * onViewCreated and ends by calling initViewWithData. The refresh label fetches service info and
 * reruns initViewWithData in the callback, which reads the stored list again. With an empty list,
 * the pager is hidden and the refresh label is shown.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.data.analyze_lib.AnalyzeAgent;
import com.galnovel.data.analyze_lib.bean.CustomEventData;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.AppInfo;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.pages.views.TabLayout.TabLayout;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description：服务fragment
 */

public class NewServiceFragment extends BaseFragment {
    private static final String TAG = NewServiceFragment.class.getSimpleName();
    private ImageView ivPhone;
    private TabLayout tabLayout;
    private ViewPager idViewpager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Reused across rebuilds and cleared before each fill; the adapter reads pages from it.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<ServiceInfo> serviceInfoBeanList;//数据源
    private boolean isCreated;
    private TextView tvRerfesh;

    @Override
    public String getPageId() {
        return "main_tab_service";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with a ContextThemeWrapper inflates this layout under
        // Theme_PageIndicatorZXSJ without changing the activity's theme.
        View view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorZXSJ)).inflate(R.layout.new_fragment_service, container, false);
        isCreated = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        ivPhone = (ImageView) view.findViewById(R.id.iv_phone);
        //拨打电话监听
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap records the custom analytics event "service_call_phone" with type
                // "service", then an Umeng event, before dialing.
                CustomEventData data = new CustomEventData();
                data.setType("service");
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", data);
                UmengEventUtil.onEvent(getActivity(), "Z0301");
                AppInfo appInfo = AppInfoSPUtil.getAppInfo(getActivity());
                // If no AppInfo is stored, the number stays empty and the intent carries only the
                // "tel:" scheme.
                String appTel = "";
                if (appInfo != null) {
                    appTel = appInfo.getApp_tel();
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + appTel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        tvRerfesh = (TextView) view.findViewById(R.id.tv_rerfesh);
        tvRerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context. The Runnable rebuilds the pages from whatever
                // fetchServiceInfo has stored.
                IntegratedServiceBiz biz = new IntegratedServiceBiz(getContext().getApplicationContext());
                biz.fetchServiceInfo(new Runnable() {
                    @Override
                    public void run() {
                        initViewWithData();
                    }
                });
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.indicator);
        // The tab strip and the header share the colour resource RunTimeConstant.HEADBGCOLOR.
        tabLayout.setBackgroundColor(getResources().getColor(RunTimeConstant.HEADBGCOLOR));

        RelativeLayout tab_top = ((RelativeLayout) view.findViewById(R.id.id_tab_top));
        tab_top.setBackgroundColor(getResources().getColor(RunTimeConstant.HEADBGCOLOR));
        idViewpager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // Keeps up to two pages on each side of the current one alive, so their web pages stay
        // loaded while swiping between nearby tabs.
        idViewpager.setOffscreenPageLimit(2);

        // The first build uses whatever service list is already stored, without fetching.
        initViewWithData();
    }

    private void initViewWithData() {
        serviceInfoBeanList = AppInfoSPUtil.getServiceInfo(getContext());
        // A null list and an empty list are treated alike: the pager is hidden and refresh is
        // offered.
        if (serviceInfoBeanList == null || serviceInfoBeanList.size() == 0) {
            idViewpager.setVisibility(View.GONE);
            tvRerfesh.setVisibility(View.VISIBLE);
        } else {
            if (serviceInfoBeanList.size() == 1) {
                // With only one service the indicator is made transparent, so the lone tab shows
                // no underline.
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_transparent));
            }
            idViewpager.setVisibility(View.VISIBLE);
            tvRerfesh.setVisibility(View.GONE);
            // Clearing first stops a refresh from appending a second set of pages to the old ones.
            mFragments.clear();
            for (ServiceInfo bean : serviceInfoBeanList) {
                Bundle bundles = new Bundle();
                // Each page gets its ServiceInfo under "serviceInfoBean", the key
                // ServiceConstructionFragment.initParams reads back.
                bundles.putSerializable("serviceInfoBean", bean);
                ServiceConstructionFragment serviceFragment = new ServiceConstructionFragment();
                serviceFragment.setArguments(bundles);
                mFragments.add(serviceFragment);
            }
            //设置Adpaater
            mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return serviceInfoBeanList.get(position).getTitle();
                }
            };
            idViewpager.setAdapter(mAdapter);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Adds one custom tab view per service in list order, so tab i matches page i. The
            // text colour comes from RunTimeConstant.HEADTEXTCOLOR.
            for (int i = 0; i < serviceInfoBeanList.size(); i++) {
                View view = inflater.inflate(R.layout.custom_tab_layout, null);
                TextView textView = (TextView) view.findViewById(R.id.custom_indicator_text);
                textView.setTextColor(getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));
                textView.setText(serviceInfoBeanList.get(i).getTitle());
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(view);
                tabLayout.addTab(tab);
            }
            // The two listeners link the pager and the tabs both ways: swiping selects the
            // matching tab, and tapping a tab moves the pager.
            idViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(idViewpager));
        }
    }

}
