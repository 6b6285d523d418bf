package com.dorrevik;

import com.dorrevik.base.Callback;
import com.dorrevik.base.IDorrevikSdk;

/**
 * SdkBootstrap callback. The plugin may be handed over while the constructor is still running,
 * before the singleton is stored, so the next step is posted to the main thread.
 */
class PluginLoadCallback implements Callback<IDorrevikSdk> {
    final Dorrevik outer;
    final String merchantId;
    final String appId;
    final String serverSeqNum;
    final String appKey;

    PluginLoadCallback(Dorrevik outer, String merchantId, String appId, String serverSeqNum, String appKey) {
        this.outer = outer;
        this.merchantId = merchantId;
        this.appId = appId;
        this.serverSeqNum = serverSeqNum;
        this.appKey = appKey;
    }

    @Override
    public void onSuccess(IDorrevikSdk sdk) {
        // Even when this is called on the main thread, a posted task runs only after the current
        // one ends, so after getInstance has stored the instance.
        outer.mainHandler.post(new PluginReadyTask(this, sdk));
    }

    @Override
    public void onFailed(String s) {
        // A plugin that cannot be loaded fails the init the same way a failed plugin init does.
        new PluginInitCallback(null).onFailed(s);
    }

    @Override
    public void onCancel() {

    }
}
