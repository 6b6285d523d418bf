/*
 * Shows a short toast through SdkContext's application context, so SdkContext.init must run before
 * show.
 */
package com.elbeto.sdk.core.util;

import android.widget.Toast;

import com.elbeto.sdk.core.app.SdkContext;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(String msg) {
        Toast.makeText(SdkContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
