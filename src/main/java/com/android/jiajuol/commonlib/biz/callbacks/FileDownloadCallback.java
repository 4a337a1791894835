/*
 * Two outcomes a file download reports, done or failed, neither carrying any data.
 */
package com.android.jiajuol.commonlib.biz.callbacks;

public interface FileDownloadCallback {
    void onDone();

    void onFailure();
}
