package com.dorrevik;

/**
 * Initialises the plugin with the CP's ids; Dorrevik$1$1$1$1 reports the result.
 */
class Dorrevik$1$1$1 implements Runnable {
    final Dorrevik$1$1 outer;

    Dorrevik$1$1$1(Dorrevik$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Dorrevik$1 init = outer.outer;
        Dorrevik.sdk.init(init.outer.appContext, init.val$merchantId, init.val$appId, init.val$serverSeqNum,
                init.val$appKey, new Dorrevik$1$1$1$1(this));
    }
}
