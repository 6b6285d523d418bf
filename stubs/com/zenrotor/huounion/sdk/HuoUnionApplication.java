package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IApplicationPlusListener;

import java.util.function.Consumer;

/**
 * STAND-IN for the HuoUnion host's Application: creates the channel's proxy application by class
 * name and hands its lifecycle on to it, and hands the game activity's lifecycle (the activity given
 * to HuoUnionHelper.init) on to the channel's IActivityListener.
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
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) { toChannel(activity, IActivityListener::onStart); }
            public void onActivityResumed(Activity activity) { toChannel(activity, IActivityListener::onResume); }
            public void onActivityPaused(Activity activity) { toChannel(activity, IActivityListener::onPause); }
            public void onActivityStopped(Activity activity) { toChannel(activity, IActivityListener::onStop); }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { toChannel(activity, IActivityListener::onDestroy); }
        });
    }

    private static void toChannel(Activity activity, Consumer<IActivityListener> event) {
        HuoUnionSDK sdk = HuoUnionSDK.getInstance();
        if (activity == sdk.activity && sdk.activityListener != null) {
            event.accept(sdk.activityListener);
        }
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
