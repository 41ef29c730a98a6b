package com.misanix.bus.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * An activity's handler, on the main looper; the activity overrides handleMessage.
 */
public class MyHandler extends Handler {

    public MyHandler(Activity activity) {
        super(Looper.getMainLooper());
    }
}
