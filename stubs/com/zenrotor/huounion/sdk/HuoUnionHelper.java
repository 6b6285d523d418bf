package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.IUser;
import com.zenrotor.huounion.sdk.util.LogUtils;

/**
 * STAND-IN for the HuoUnion host's API to the game: init loads the channel plug-in's IUser and IPay
 * by class name; exit and the activity events go to the channel's IActivityListener.
 */
public class HuoUnionHelper {
    /** The channel's classes, as the host's plug-in configuration names them. */
    static final String USER_CLASS = "com.zenrotor.huounion.dorrevik.UserImpl";
    static final String PAY_CLASS = "com.zenrotor.huounion.dorrevik.PayImpl";

    private static final HuoUnionHelper instance = new HuoUnionHelper();

    public static HuoUnionHelper getInstance() {
        return instance;
    }

    /** Keeps the activity and the callback, then loads the plug-in; creating its IUser starts its init. */
    public void init(Activity activity, IHuoUnionSDKCallback callback, boolean isLandscape) {
        HuoUnionSDK sdk = HuoUnionSDK.getInstance();
        sdk.activity = activity;
        sdk.callback = callback;
        try {
            sdk.user = (IUser) create(USER_CLASS, activity);
            sdk.pay = (IPay) create(PAY_CLASS, activity);
        } catch (Exception e) {
            LogUtils.e("plug-in not loaded: " + e);
            HuoUnionAppFetcher.onResult(-1, e.toString());
        }
    }

    private static Object create(String className, Activity activity) throws Exception {
        return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
    }

    /** The channel's exit first; without one the game is told to use its own (-1). */
    public void exitGame() {
        IActivityListener listener = HuoUnionSDK.getInstance().activityListener;
        if (listener == null || !listener.onBackPressed()) {
            HuoUnionAppFetcher.onExistResult(-1);
        }
    }

    public void killGame(Activity activity) {
        activity.finish();
    }

    /** The host's own exit confirmation: exit answers 1, cancel 0. */
    public void showDefaultExitUI() {
        new AlertDialog.Builder(HuoUnionSDK.getInstance().activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> HuoUnionAppFetcher.onExistResult(1))
                .setNegativeButton("Cancel", (dialog, which) -> HuoUnionAppFetcher.onExistResult(0))
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IActivityListener listener = HuoUnionSDK.getInstance().activityListener;
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        IActivityListener listener = HuoUnionSDK.getInstance().activityListener;
        if (listener != null) {
            listener.onNewIntent(intent);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IActivityListener listener = HuoUnionSDK.getInstance().activityListener;
        if (listener != null) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        IActivityListener listener = HuoUnionSDK.getInstance().activityListener;
        if (listener != null) {
            listener.onRestart();
        }
    }
}
