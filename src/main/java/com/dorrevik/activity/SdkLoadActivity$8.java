package com.dorrevik.activity;

import com.dorrevik.Dorrevik;

/**
 * Loads and initialises the plugin with the CP's ids; SdkLoadActivity$8$1 hears the result.
 */
final class SdkLoadActivity$8 implements Runnable {
    final SdkLoadActivity activity;

    SdkLoadActivity$8(SdkLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Dorrevik.getInstance(activity, activity.merchantId, activity.appId, activity.serverSeqNum, activity.appKey,
                new SdkLoadActivity$8$1(this));
    }
}
