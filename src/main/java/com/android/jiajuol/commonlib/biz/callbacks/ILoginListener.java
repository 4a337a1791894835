/*
 * Two login outcomes a listener receives, cancelled or failed, with no data attached.
 */
package com.android.jiajuol.commonlib.biz.callbacks;

public interface ILoginListener {
    void onCancled();

    void onFailed();
}
