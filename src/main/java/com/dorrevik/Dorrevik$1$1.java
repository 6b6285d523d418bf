package com.dorrevik;

import com.dorrevik.base.IDorrevikSdk;

/**
 * Runs on the main thread once getInstance has stored the singleton: the loaded plugin becomes
 * Dorrevik.sdk, and its init goes through runOnUiThread, which drops it if the instance has been
 * cleared meanwhile.
 */
class Dorrevik$1$1 implements Runnable {
    final Dorrevik$1 outer;
    final IDorrevikSdk val$sdk;

    Dorrevik$1$1(Dorrevik$1 outer, IDorrevikSdk sdk) {
        this.outer = outer;
        val$sdk = sdk;
    }

    @Override
    public void run() {
        Dorrevik.sdk = val$sdk;
        outer.outer.runOnUiThread(new Dorrevik$1$1$1(this));
    }
}
