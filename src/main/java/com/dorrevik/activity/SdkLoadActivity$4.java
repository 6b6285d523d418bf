package com.dorrevik.activity;

/**
 * Puts a load message on the splash.
 */
final class SdkLoadActivity$4 implements Runnable {
    final SdkLoadActivity activity;
    final CharSequence val$message;

    SdkLoadActivity$4(SdkLoadActivity activity, CharSequence message) {
        this.activity = activity;
        val$message = message;
    }

    @Override
    public final void run() {
        activity.initMsgView.setText(val$message);
    }
}
