/*
 * When the plugin-info request fails, the error is logged and the splash's scheduleStart is
 * called. Start-up then continues with the plugin already present instead of stopping.
 */
package com.dorrevik.activity;

import android.util.Log;

import com.dorrevik.net.http.Response;

/**
 * A failed plugin-info request still loads the current plugin.
 */
final class PluginInfoErrorListener implements Response.ErrorListener {
    final SdkLoadActivity activity;

    PluginInfoErrorListener(SdkLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(Exception error) {
        Log.e("dorrevik-shell", "plugin info request failed: " + error);
        activity.scheduleStart();
    }
}
