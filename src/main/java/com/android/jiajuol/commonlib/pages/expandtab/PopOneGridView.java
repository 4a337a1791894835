package com.android.jiajuol.commonlib.pages.expandtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;

import java.util.List;

/**
 * The choices of one filter group in a grid, each drawn with the caller's item layout (whose
 * item_text shows the name).
 */
public class PopOneGridView extends GridView {

    public interface OnSelectListener {
        /** A choice was picked; the "all" choice has an empty id. */
        void getValue(TypeList value);

        /** The grid was opened. */
        void onPopShow();
    }

    public PopOneGridView(Context context, final List<TypeList> items, final int itemLayout) {
        super(context);
        setNumColumns(4);
        setBackgroundResource(R.color.color_white);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public TypeList getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
                ((TextView) view.findViewById(R.id.item_text)).setText(items.get(position).getName());
                return view;
            }
        });
    }
}
