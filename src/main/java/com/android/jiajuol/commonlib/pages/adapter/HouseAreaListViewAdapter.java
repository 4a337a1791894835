/*
 * Lists house-area names in a ListView, one text row per HouseArea taken from the caller's list by
 * position.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.HouseArea;

import java.util.List;

public class HouseAreaListViewAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HouseArea> housearea;
    private final LayoutInflater inflater;

    public HouseAreaListViewAdapter(Activity activity, List<HouseArea> arealist) {
        this.activity = activity;
        this.housearea = arealist;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return housearea.size();
    }

    @Override
    public Object getItem(int i) {
        return housearea.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String itemname = housearea.get(i).getName();

        // The view passed in is not reused: a fresh row is inflated on every call and filled with
        // the area name.
        view = inflater.inflate(R.layout.list_item_4_budget, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_budget);
        tv.setText(itemname);

        return view;
    }
}
