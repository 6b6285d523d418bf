package com.dorrevik.activity;

import android.content.DialogInterface;

/**
 * OK on the configuration error dialog closes the splash.
 */
final class SdkLoadActivity$9 implements DialogInterface.OnClickListener {
    final SdkLoadActivity activity;

    SdkLoadActivity$9(SdkLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
