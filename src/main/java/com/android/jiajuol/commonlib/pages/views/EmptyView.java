/*
 * Inflates view_empty into itself as a vertical LinearLayout and keeps its image, title and
 * subtitle views. Each show-setter makes its view visible again, so calling it after the matching
 * Gone setter restores the view.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

/**
 * What a list shows when it has nothing: an image, a title and a second line.
 */
public class EmptyView extends LinearLayout {
    private final ImageView image;
    private final TextView title;
    private final TextView subTitle;

    public EmptyView(Context context) {
        // Constructor for creating the view in code. It passes null attributes to the layout
        // constructor.
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        image = (ImageView) findViewById(R.id.empty_image);
        title = (TextView) findViewById(R.id.empty_title);
        subTitle = (TextView) findViewById(R.id.empty_sub_title);
    }

    public void setEmptyViewImageResource(int resId) {
        image.setVisibility(VISIBLE);
        image.setImageResource(resId);
    }

    public void setEmptyViewImageResourceGone() {
        image.setVisibility(GONE);
    }

    /**
     * The image and subtitle can be hidden, but there is no setter to hide the title.
     */
    public void setEmptyViewTitle(String text) {
        title.setText(text);
    }

    public void setEmptyViewSubTitle(String text) {
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(text);
    }

    public void setEmptyViewSubTitleGone() {
        subTitle.setVisibility(GONE);
    }
}
