package com.dorrevik.activity;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The retry link at the end of a download error: downloads the plugin again.
 */
final class RetryDownloadSpan extends ClickableSpan {
    final PluginDownloadListener outer;

    RetryDownloadSpan(PluginDownloadListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View widget) {
        // The retry reuses the same PluginInfo, so the new file faces the same MD5 and signature
        // checks.
        outer.activity.downloadPlugin(outer.info);
    }
}
