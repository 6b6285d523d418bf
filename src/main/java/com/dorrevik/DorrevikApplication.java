/*
 * Static hooks that a channel's Application forwards to. onAttachBaseContext stores the
 * Application, onAppCreate hands it to SdkBootstrap, and configuration changes go to the Dorrevik
 * instance. onAttachBaseContext must run before onAppCreate, or SdkBootstrap receives null.
 */
package com.dorrevik;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dorrevik.util.SdkBootstrap;

/**
 * 宿主Application生命周期的入口，由渠道的代理Application调用
 */
public class DorrevikApplication {
    private static Application application;

    /**
     * attachBaseContext时保存Application，供SdkBootstrap使用
     */
    public static void onAttachBaseContext(Application app, Context base) {
        application = app;
    }

    /**
     * Application.onCreate时准备SdkBootstrap（插件目录）
     */
    public static void onAppCreate() {
        SdkBootstrap.init(application);
    }

    /**
     * 配置变化转给已有的Dorrevik实例
     */
    public static void onAppConfigurationChanged(Configuration newConfig) {
        Dorrevik dorrevik = Dorrevik.getInstance();
        // A configuration change that arrives before any instance exists is dropped.
        if (dorrevik != null) {
            dorrevik.onConfigurationChanged(newConfig);
        }
    }
}
