package com.zenrotor.huounion.sdk.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * STAND-IN for the HuoUnion host's interface of a channel's proxy application.
 */
public interface IApplicationPlusListener {
    void onProxyAttachBaseContext(Application base, Context context);

    void onProxyCreate(Application base);

    void onProxyTerminate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
