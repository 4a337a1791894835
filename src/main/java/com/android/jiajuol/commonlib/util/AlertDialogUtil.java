/*
 * Holds at most one dialog in a static field. Showing a new one dismisses the previous one first,
 * and dismissDialog closes it and drops the reference.
 */
package com.android.jiajuol.commonlib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list dialog; the listener gets the tapped item's position and dismisses it.
 */
public class AlertDialogUtil {
    /**
     * This keeps the shown dialog, and through it its context, until dismissDialog is called.
     */
    private static AlertDialog dialog;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static void showMultiItemDialog(Context context, String title, String message, List<String> items,
                                           final OnItemClickListener listener) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        // An AlertDialog item list dismisses itself after a tap, so the listener only gets the
        // index; that index is a position in items.
        builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onItemClick(which);
            }
        });
        dialog = builder.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
