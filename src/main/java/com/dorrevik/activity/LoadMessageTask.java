package com.dorrevik.activity;

/**
 * Shows a message from the plugin loader on the splash.
 */
final class LoadMessageTask implements Runnable {
    final SplashLoadListener outer;
    final String message;

    LoadMessageTask(SplashLoadListener outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public final void run() {
        // Posted through the activity's handler, so the view is changed on the main thread.
        outer.outer.activity.showMessage(message);
    }
}
