package com.misanix.bus.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog; dialog is the one showing.
 */
public class Alert {
    public static ProgressDialog dialog;

    public static void customDialog(Context context, String msg) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }
}
