package com.dorrevik;

/**
 * Initialises the plugin with the CP's ids; PluginInitCallback reports the result.
 */
class PluginInitTask implements Runnable {
    final PluginReadyTask outer;

    PluginInitTask(PluginReadyTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // The ids come from the PluginLoadCallback two levels up. Dorrevik.sdk has already been
        // set by PluginReadyTask.
        PluginLoadCallback init = outer.outer;
        Dorrevik.sdk.init(init.outer.appContext, init.merchantId, init.appId, init.serverSeqNum,
                init.appKey, new PluginInitCallback(this));
    }
}
