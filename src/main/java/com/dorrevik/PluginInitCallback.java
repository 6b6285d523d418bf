/*
 * Relays the delegate's init result to GlobalCallbacks.initListener: success completes init,
 * failure passes its message only to a SdkLoadActivity.LoadListener.
 */
package com.dorrevik;

import com.dorrevik.activity.SdkLoadActivity;
import com.dorrevik.base.Callback;
import com.dorrevik.util.GlobalCallbacks;

class PluginInitCallback implements Callback<Void> {
    final PluginInitTask outer;

    PluginInitCallback(PluginInitTask outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Void aVoid) {
        GlobalCallbacks.initListener.onInitComplete();
    }

    @Override
    public void onFailed(String s) {
        // Any other listener type gets no failure notice, and cancel does nothing.
        if (GlobalCallbacks.initListener instanceof SdkLoadActivity.LoadListener) {
            ((SdkLoadActivity.LoadListener) GlobalCallbacks.initListener).onMessage(s);
        }
    }

    @Override
    public void onCancel() {

    }
}
