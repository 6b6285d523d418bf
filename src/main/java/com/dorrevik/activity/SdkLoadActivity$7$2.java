package com.dorrevik.activity;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The retry link at the end of a download error: downloads the plugin again.
 */
final class SdkLoadActivity$7$2 extends ClickableSpan {
    final SdkLoadActivity$7 outer;

    SdkLoadActivity$7$2(SdkLoadActivity$7 outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View widget) {
        outer.activity.downloadPlugin(outer.val$info);
    }
}
