/*
 * Keeps the shown ProgressDialog in a static field. Showing a new dialog always closes the
 * previous one first.
 */
package com.android.jiajuol.commonlib.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog at a time.
 */
public class ProgressDialogUtil {
    private static ProgressDialog dialog;

    public static void showLoadingDialog(Activity activity, int messageRes) {
        dismissLoadingDialog();
        if (activity.isFinishing()) {
            // A finishing activity gets no dialog, and the field stays null after the dismiss
            // above.
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(messageRes));
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismissLoadingDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                JLog.e("ProgressDialogUtil", e.toString());
            }
            // The field is cleared even when dismiss threw, so a later call does not try the same
            // dialog again.
            dialog = null;
        }
    }
}
