package com.dorrevik;

import com.dorrevik.base.Callback;
import com.dorrevik.base.IDorrevikSdk;

/**
 * SdkBootstrap callback. The plugin may be handed over while the constructor is still running,
 * before the singleton is stored, so the next step is posted to the main thread.
 */
class Dorrevik$1 implements Callback<IDorrevikSdk> {
    final Dorrevik outer;
    final String val$merchantId;
    final String val$appId;
    final String val$serverSeqNum;
    final String val$appKey;

    Dorrevik$1(Dorrevik outer, String merchantId, String appId, String serverSeqNum, String appKey) {
        this.outer = outer;
        val$merchantId = merchantId;
        val$appId = appId;
        val$serverSeqNum = serverSeqNum;
        val$appKey = appKey;
    }

    @Override
    public void onSuccess(IDorrevikSdk sdk) {
        outer.mainHandler.post(new Dorrevik$1$1(this, sdk));
    }

    @Override
    public void onFailed(String s) {
        // A plugin that cannot be loaded fails the init the same way a failed plugin init does.
        new Dorrevik$1$1$1$1(null).onFailed(s);
    }

    @Override
    public void onCancel() {

    }
}
