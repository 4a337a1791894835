/*
 * Shows provinces as groups and their cities as children in an ExpandableListView. Both are read
 * straight from the caller's Province list and from each province's city list. A group row shows
 * the province name and an arrow that follows the group's expanded state. A child row shows the
 * city name. Group and child ids are their positions, and they are reported as stable.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.Province;

import java.util.List;

public class ProvinceCityExpendAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    private final List<Province> provinces;
    private final LayoutInflater inflater;

    public ProvinceCityExpendAdapter(Activity activity, List<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is found by position inside the city list of the province at groupPosition.
        return provinces.get(groupPosition).getCity_list().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the index within its group, so the first city of every province has
        // id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        City city = provinces.get(groupPosition).getCity_list().get(childPosition);

        // A fresh city row is inflated on every call instead of reusing convertView.
        convertView = inflater.inflate(R.layout.list_item_4_city, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_city);
        tv.setText(city.getCity_name());
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return provinces.get(groupPosition).getCity_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Province province = provinces.get(groupPosition);

        convertView = inflater.inflate(R.layout.list_item_4_province, null);
        ImageView group_arrow = (ImageView) convertView.findViewById(R.id.custom_indicator);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_province);
        tv.setText(province.getProvince_name());

        // The parent is cast to ExpandableListView to ask for the expanded state, so this adapter
        // needs that list type. An expanded group shows the down arrow and a collapsed one shows
        // the right arrow.
        if(((ExpandableListView) parent).isGroupExpanded(groupPosition)) {
            group_arrow.setImageResource(R.drawable.arrow_down);
        } else {
            group_arrow.setImageResource(R.drawable.arrow_right);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that ids stay with their items across data changes, while the ids here
        // are positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every city can be selected, so child clicks reach the list's listener.
        return true;
    }
}
