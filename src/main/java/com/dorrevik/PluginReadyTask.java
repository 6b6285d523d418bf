package com.dorrevik;

import com.dorrevik.base.IDorrevikSdk;

/**
 * Runs on the main thread once getInstance has stored the singleton: the loaded plugin becomes
 * Dorrevik.sdk, and its init goes through runOnUiThread, which drops it if the instance has been
 * cleared meanwhile.
 */
class PluginReadyTask implements Runnable {
    final PluginLoadCallback outer;
    final IDorrevikSdk sdk;

    PluginReadyTask(PluginLoadCallback outer, IDorrevikSdk sdk) {
        this.outer = outer;
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Set before the init is queued, because PluginInitTask calls init through Dorrevik.sdk.
        Dorrevik.sdk = sdk;
        outer.outer.runOnUiThread(new PluginInitTask(this));
    }
}
