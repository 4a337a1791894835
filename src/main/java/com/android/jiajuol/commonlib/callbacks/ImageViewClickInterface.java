/*
 * Callbacks for a click that exits full screen and a click on the gesture image view.
 */
package com.android.jiajuol.commonlib.callbacks;

public interface ImageViewClickInterface {
    void onClickExitFullScreen();

    void onGestureImageViewClick();
}
