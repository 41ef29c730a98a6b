package com.misanix.bus.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

    public static void Alert(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
    }
}
