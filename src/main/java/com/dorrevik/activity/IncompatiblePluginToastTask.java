package com.dorrevik.activity;

import android.widget.Toast;

/**
 * Tells the user that the downloaded plugin does not fit this SDK.
 */
final class IncompatiblePluginToastTask implements Runnable {
    final PluginDownloadListener outer;

    IncompatiblePluginToastTask(PluginDownloadListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Toasts must be shown from the main thread, which is why this is posted through
        // runOnUiThread.
        Toast.makeText(outer.activity, "下载的插件和当前Sdk不兼容", Toast.LENGTH_SHORT).show();
    }
}
