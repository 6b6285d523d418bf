package com.dorrevik.activity;

import android.widget.Toast;

/**
 * Tells the user that the downloaded plugin does not fit this SDK.
 */
final class SdkLoadActivity$7$1 implements Runnable {
    final SdkLoadActivity$7 outer;

    SdkLoadActivity$7$1(SdkLoadActivity$7 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.activity, "下载的插件和当前Sdk不兼容", Toast.LENGTH_SHORT).show();
    }
}
