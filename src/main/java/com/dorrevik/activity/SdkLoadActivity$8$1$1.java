package com.dorrevik.activity;

/**
 * Shows a message from the plugin loader on the splash.
 */
final class SdkLoadActivity$8$1$1 implements Runnable {
    final SdkLoadActivity$8$1 outer;
    final String val$message;

    SdkLoadActivity$8$1$1(SdkLoadActivity$8$1 outer, String message) {
        this.outer = outer;
        val$message = message;
    }

    @Override
    public final void run() {
        outer.outer.activity.showMessage(val$message);
    }
}
