package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * A button's word, laid over its placeholder art: the view right after the button in their parent.
 * It is not clickable, so taps reach the button, and it shows and hides with it.
 */
public class ButtonWord extends TextView implements ViewTreeObserver.OnGlobalLayoutListener {

    public ButtonWord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        int buttonVisibility = parent.getChildAt(parent.indexOfChild(this) - 1).getVisibility();
        if (getVisibility() != buttonVisibility) {
            setVisibility(buttonVisibility);
        }
    }
}
