/*
 * Inflates view_head into itself on the head background colour and keeps its buttons, title and
 * word labels. Each setXxxBtn passes its ImageView and matching word TextView to setButton.
 * setButton makes the button visible, sets its image, looks up a caption string by the drawable's
 * resource name and attaches the caller's listener. The Gone setters hide only the ImageView and
 * leave the word's text as it is.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

/**
 * The title bar: a left button, the title, and up to two buttons on the right.
 */
public class HeadView extends RelativeLayout {
    private final ImageView leftBtn;
    private final TextView title;
    private final ImageView rightOneBtn;
    private final ImageView rightTwoBtn;
    private final TextView rightText;
    private final TextView leftWord;
    private final TextView rightOneWord;
    private final TextView rightTwoWord;

    /**
     * Callers get a one-method callback, which receives the clicked ImageView.
     */
    public interface OnButtonClickListener {
        void onClick(View view);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.color_headbackground);
        LayoutInflater.from(context).inflate(R.layout.view_head, this, true);
        leftBtn = (ImageView) findViewById(R.id.head_left_btn);
        title = (TextView) findViewById(R.id.head_title);
        rightOneBtn = (ImageView) findViewById(R.id.head_right_one_btn);
        rightTwoBtn = (ImageView) findViewById(R.id.head_right_two_btn);
        rightText = (TextView) findViewById(R.id.head_right_text);
        leftWord = (TextView) findViewById(R.id.head_left_word);
        rightOneWord = (TextView) findViewById(R.id.head_right_one_word);
        rightTwoWord = (TextView) findViewById(R.id.head_right_two_word);
    }

    /**
     * The button's word over it is the string named "button_" and the drawable's name, if any.
     */
    private void setButton(ImageView button, TextView word, int resId, final OnButtonClickListener listener) {
        button.setVisibility(VISIBLE);
        button.setImageResource(resId);
        // For example, a drawable named back_white leads to a lookup of the string
        // "button_back_white". getIdentifier returns 0 when no such string exists, and the word is
        // then cleared to "". getResourceEntryName throws Resources.NotFoundException for an id
        // that is not a resource.
        int wordId = getResources().getIdentifier("button_" + getResources().getResourceEntryName(resId),
                "string", getContext().getPackageName());
        word.setText(wordId == 0 ? "" : getResources().getString(wordId));
        // Setting a button again replaces the listener from the earlier call.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * colorRes is a colour resource id.
     */
    public void setTitleColor(int colorRes) {
        title.setTextColor(getResources().getColor(colorRes));
    }

    public void setLeftBtn(int resId, OnButtonClickListener listener) {
        setButton(leftBtn, leftWord, resId, listener);
    }

    public void setLeftBtnGone() {
        leftBtn.setVisibility(GONE);
    }

    public void setRightOneBtn(int resId, OnButtonClickListener listener) {
        setButton(rightOneBtn, rightOneWord, resId, listener);
    }

    /**
     * This gives callers the right button itself, for changes that the setters do not cover.
     */
    public ImageView getRightOneBtn() {
        return rightOneBtn;
    }

    public void setRightOneBtnGone() {
        rightOneBtn.setVisibility(GONE);
    }

    public void setRightTwoBtn(int resId, OnButtonClickListener listener) {
        setButton(rightTwoBtn, rightTwoWord, resId, listener);
    }

    public void setRightTwoBtnGone() {
        rightTwoBtn.setVisibility(GONE);
    }

    /**
     * The right text has no setter here, so it can only be hidden.
     */
    public void setRightTextGone() {
        rightText.setVisibility(GONE);
    }
}
