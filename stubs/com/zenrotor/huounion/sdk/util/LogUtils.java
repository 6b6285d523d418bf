package com.zenrotor.huounion.sdk.util;

import android.util.Log;

/**
 * STAND-IN for the HuoUnion host's log helper: android.util.Log under one tag.
 */
public class LogUtils {
    private static final String TAG = "HuoUnion";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
