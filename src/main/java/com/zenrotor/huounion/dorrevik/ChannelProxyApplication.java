package com.zenrotor.huounion.dorrevik;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dorrevik.DorrevikApplication;
import com.zenrotor.huounion.sdk.plugin.IApplicationPlusListener;

/**
 * Forwards the host application's lifecycle callbacks to DorrevikApplication; terminate has nothing
 * to forward.
 */
public class ChannelProxyApplication implements IApplicationPlusListener {
    @Override
    public void onProxyAttachBaseContext(Application base, Context context) {
        // Runs during attachBaseContext, before onProxyCreate, so the Dorrevik side sees the base
        // context first.
        DorrevikApplication.onAttachBaseContext(base, context);
    }

    @Override
    public void onProxyCreate(Application base) {
        DorrevikApplication.onAppCreate();
    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        DorrevikApplication.onAppConfigurationChanged(newConfig);
    }
}
