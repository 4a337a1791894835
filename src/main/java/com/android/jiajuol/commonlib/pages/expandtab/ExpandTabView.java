/*
 * Builds a row of filter tabs: each call to addItemToExpandTab adds an equal-width tab and a grid
 * of choices for it. At most one popup is open; show sets popup and openTab together and
 * onCollapsePopView clears them together, so a tap first closes any open grid and opens one only
 * when a different tab was tapped. Picking a choice relabels its tab, closes the grid and then
 * passes the choice to the listener.
 */
package com.android.jiajuol.commonlib.pages.expandtab;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;

import java.util.List;

/**
 * Filter tabs: one tab per filter group. A tap opens the group's choices below the tabs; a pick
 * shows on the tab and closes them.
 */
public class ExpandTabView extends LinearLayout {
    /**
     * Non-null exactly while a grid is showing, so it also serves as the open flag.
     */
    private PopupWindow popup;
    /**
     * The tab whose grid is open; recoloured back to grey and cleared on close.
     */
    private TextView openTab;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItemToExpandTab(final String title, List<TypeList> items, int itemLayout,
                                   final PopOneGridView.OnSelectListener listener) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // These values are pixels, not dp.
        tab.setPadding(0, 24, 0, 24);
        tab.setTextColor(getResources().getColor(R.color.color_text_767676));
        // Width 0 with weight 1 shares the row equally, so with four tabs each takes a quarter.
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        final PopOneGridView grid = new PopOneGridView(getContext(), items, itemLayout);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypeList value = (TypeList) parent.getItemAtPosition(position);
                // The all choice, whose id is empty, puts back the group title; any other choice
                // shows its own name, so picking a choice named 3 rooms changes the tab text from
                // the title to 3 rooms.
                tab.setText(TextUtils.isEmpty(value.getId()) ? title : value.getName());
                // Closed before the listener runs, so the listener always sees no grid open.
                onCollapsePopView();
                listener.getValue(value);
            }
        });
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before collapsing because onCollapsePopView clears openTab: tapping the
                // open tab just closes it, while tapping another tab closes the first grid and
                // opens its own.
                boolean wasOpen = openTab == tab;
                onCollapsePopView();
                if (!wasOpen) {
                    show(tab, grid);
                    listener.onPopShow();
                }
            }
        });
    }

    private void show(TextView tab, View content) {
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Colour 0 is fully transparent, so only the grid's own white background shows.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored below the whole row, not below the tapped tab, and stretched to full width.
        popup.showAsDropDown(this);
        openTab = tab;
        tab.setTextColor(getResources().getColor(R.color.color_ed5d36));
    }

    /**
     * Closes the open choices; false when none were open.
     */
    public boolean onCollapsePopView() {
        // With nothing open, openTab is null as well, so there is nothing to reset.
        if (popup == null) {
            return false;
        }
        popup.dismiss();
        popup = null;
        openTab.setTextColor(getResources().getColor(R.color.color_text_767676));
        openTab = null;
        return true;
    }
}
