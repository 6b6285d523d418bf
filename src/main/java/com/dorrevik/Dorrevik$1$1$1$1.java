package com.dorrevik;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.base.Callback;
import com.dorrevik.util.GlobalCallbacks;

/**
 * Final init callback. It reports to whichever listener GlobalCallbacks holds when the callback
 * fires.
 */
class Dorrevik$1$1$1$1 implements Callback<Void> {
    final Dorrevik$1$1$1 outer;

    Dorrevik$1$1$1$1(Dorrevik$1$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Void aVoid) {
        GlobalCallbacks.initListener.onInitComplete();
    }

    @Override
    public void onFailed(String s) {
        // A failure message is passed on only to the loader's LoadListener. Any other listener
        // gets no failure call.
        if (GlobalCallbacks.initListener instanceof SdkLoadActivity.LoadListener) {
            ((SdkLoadActivity.LoadListener) GlobalCallbacks.initListener).onMessage(s);
        }
    }

    @Override
    public void onCancel() {

    }
}
