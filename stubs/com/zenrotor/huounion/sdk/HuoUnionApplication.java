package com.zenrotor.huounion.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenrotor.huounion.sdk.plugin.IApplicationPlusListener;

/**
 * STAND-IN for the HuoUnion host's Application: creates the channel's proxy application by class
 * name and hands its lifecycle on to it.
 */
public class HuoUnionApplication extends Application {
    /** The channel's proxy application, as the host's plug-in configuration names it. */
    static final String PROXY_CLASS = "com.zenrotor.huounion.dorrevik.ChannelProxyApplication";

    private IApplicationPlusListener proxy;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            proxy = (IApplicationPlusListener) Class.forName(PROXY_CLASS).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("channel application not loaded", e);
        }
        proxy.onProxyAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proxy.onProxyCreate(this);
    }

    @Override
    public void onTerminate() {
        proxy.onProxyTerminate();
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxy.onProxyConfigurationChanged(newConfig);
    }
}
