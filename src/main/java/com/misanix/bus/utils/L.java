/*
 * Thin wrappers over Android's Log that write info, error and debug messages, either under a fixed
 * default tag or a tag the caller gives.
 */
package com.misanix.bus.utils;

import android.util.Log;

public class L {
    private L() {
    }

    /**
     * 是否需要打印日志
     */
    public static final boolean show = true;
    /**
     * Tag used by the one-argument overloads.
     */
    private static final String TAG = "xxx";

    public static final void i(String msg) {
        Log.i(TAG, msg);
    }

    public static final void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static final void e(String msg) {
        Log.e(TAG, msg);
    }

    public static final void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static final void d(String msg) {
        Log.d(TAG, msg);
    }

    public static final void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
