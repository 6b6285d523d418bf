/*
 * Receiver for the game activity's lifecycle. Each method is passed the activity, so one listener
 * can serve any activity. onNewIntent, onActivityResult and onConfigurationChanged also carry the
 * arguments Android gave the activity.
 */
package com.dorrevik.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 插件接收的游戏Activity生命周期
 */
public interface LifecycleListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
