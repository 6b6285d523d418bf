package com.zenrotor.huounion.sdk.app;

import android.widget.Toast;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/**
 * STAND-IN for the HuoUnion host's toast helper: a short toast on the game's current activity.
 */
public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(HuoUnionSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
