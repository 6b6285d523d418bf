package com.dorrevik.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorrevik.util.GlobalCallbacks;

/**
 * Receives load events from the plugin and finishes the splash once loading completes.
 */
final class SplashLoadListener implements SdkLoadActivity.LoadListener {
    final LoadPluginTask outer;

    SplashLoadListener(LoadPluginTask owner) {
        outer = owner;
    }

    @Override
    public final void onStart() {

    }
    @Override
    public final void onMessage(final String message) {
        // Routed through the activity handler so the message is shown on the main thread.
        outer.activity.handler.post(new LoadMessageTask(this, message));
    }
    @Override
    public final void onInitComplete() {
        // With cpActivity set from the manifest, the CP activity is launched. If that class cannot
        // be loaded or started, a toast says why and the splash closes.
        if (outer.activity.cpActivity != null) {
            try {
                // Any Throwable is caught, including a class that is missing or fails to link.
                Class<?> clazz = Class.forName(outer.activity.cpActivity);
                Intent intent = new Intent(outer.activity, clazz);
                outer.activity.startActivity(intent);
                // Finishing after the start keeps the splash out of the back stack.
                outer.activity.finish();
            } catch (Throwable t) {
                t.printStackTrace();
                Toast.makeText(outer.activity, t.toString(), Toast.LENGTH_LONG).show();
                outer.activity.finish();
            }
        } else {
            if (GlobalCallbacks.pendingInitListener != null) {
                GlobalCallbacks.pendingInitListener.onInitComplete();
                // Cleared after one call so the CP's listener from initDorrevik is notified only once.
                GlobalCallbacks.pendingInitListener = null;
            } else {
                Log.e("dorrevik", "pendingInitListener == null !");
            }
            // The splash closes even when no listener was waiting.
            outer.activity.finish();
        }
    }
}
