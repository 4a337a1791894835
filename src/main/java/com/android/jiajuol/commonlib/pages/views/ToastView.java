package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.widget.Toast;

import com.android.jiajuol.commonlib.R;

import java.io.IOException;

public class ToastView {

    public static void showAutoDismiss(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A failed request: the no-network text for a connection or I/O failure, else the error text.
     */
    public static void showNetWorkExceptionAutoDissmiss(Context context, Throwable e) {
        showAutoDismiss(context, e instanceof IOException
                ? context.getString(R.string.network_connect_failed) : context.getString(R.string.data_error));
    }
}
