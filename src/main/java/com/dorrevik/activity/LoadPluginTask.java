package com.dorrevik.activity;

import com.dorrevik.Dorrevik;

/**
 * Loads and initialises the plugin with the CP's ids; SplashLoadListener hears the result.
 */
final class LoadPluginTask implements Runnable {
    final SdkLoadActivity activity;

    LoadPluginTask(SdkLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The listener gets this task so it can reach the activity through outer.activity.
        Dorrevik.getInstance(activity, activity.merchantId, activity.appId, activity.serverSeqNum, activity.appKey,
                new SplashLoadListener(this));
    }
}
