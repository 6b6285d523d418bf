/*
 * Runnable that puts the given message into the splash activity's initMsgView when it runs, on
 * whatever thread runs it.
 */
package com.dorrevik.activity;

/**
 * Puts a load message on the splash.
 */
final class MessageTask implements Runnable {
    final SdkLoadActivity activity;
    final CharSequence message;

    MessageTask(SdkLoadActivity activity, CharSequence message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        activity.initMsgView.setText(message);
    }
}
