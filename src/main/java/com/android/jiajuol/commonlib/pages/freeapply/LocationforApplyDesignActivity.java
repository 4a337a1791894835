/*
 * Lets the free-design form pick a city. onCreate sets up the header and an expandable list bound
 * to an empty provinces list, then loads provinces with their cities from IntegratedServiceBiz. A
 * success reply appends them and refreshes the list; a failed call or any other code shows a toast
 * and leaves the list empty. Tapping a city sets RESULT_OK with the ids and names and finishes,
 * while leaving through back or the header button sends no result data.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.Province;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.pages.adapter.ProvinceCityExpendAdapter;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.Constants;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * The city picker of the free-design form: provinces open to their cities; a city tap returns
 * province, province_name, city and city_name to the form (request code 32).
 */
public class LocationforApplyDesignActivity extends BaseActivity {
    /**
     * The form compares this code in onActivityResult to find the picked city.
     */
    public static final int REQUEST_CODE = 32;
    /**
     * Shared with the adapter, so it is only appended to and never replaced.
     */
    private final List<Province> provinces = new ArrayList<>();

    public static void startActivityForResult(Activity activity) {
        // Must be started from an activity so that the result is delivered back to it.
        activity.startActivityForResult(new Intent(activity, LocationforApplyDesignActivity.class), REQUEST_CODE);
    }

    @Override
    protected String getPageId() {
        return "select_city";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_for_apply_design);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(getString(R.string.select_city));
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final ExpandableListView listView = (ExpandableListView) findViewById(R.id.province_city_list);
        final ProvinceCityExpendAdapter adapter = new ProvinceCityExpendAdapter(this, provinces);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both positions index straight into provinces and that province's city_list,
                // which relies on the adapter showing them in the same order.
                Province province = provinces.get(groupPosition);
                City city = province.getCity_list().get(childPosition);
                // For example, tapping the third city of the first province returns the id and
                // name of provinces[0] and of its city_list[2].
                setResult(RESULT_OK, new Intent().putExtra("province", province.getProvince_id())
                        .putExtra("province_name", province.getProvince_name())
                        .putExtra("city", city.getCity_id())
                        .putExtra("city_name", city.getCity_name()));
                finish();
                // true marks the click as handled.
                return true;
            }
        });
        // Delivers either onNext and then onCompleted, or onError.
        new IntegratedServiceBiz(getApplicationContext()).getProvinceCity(new Subscriber<BaseResponse<List<Province>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(LocationforApplyDesignActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<List<Province>> response) {
                // Needs both the success code and non-null data; otherwise the server's
                // description is toasted.
                if (Constants.RESPONE_SUCCESS.equals(response.getCode()) && response.getData() != null) {
                    // Appended to the list the adapter holds, then notified so the groups appear.
                    provinces.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastView.showAutoDismiss(LocationforApplyDesignActivity.this, response.getDescription());
                }
            }
        });
    }
}
