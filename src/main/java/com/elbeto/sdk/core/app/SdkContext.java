package com.elbeto.sdk.core.app;

import android.content.Context;

/**
 * The SDK's application context, set by the host where it starts.
 */
public final class SdkContext {
    private static Context applicationContext;

    private SdkContext() {
    }

    /**
     * Must run before SdkR or ToastUtil is used. Until then getApplicationContext returns null.
     */
    public static void init(Context context) {
        // Storing the application context keeps an Activity from being held by the static field.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
