package com.dorrevik.activity;

import android.content.DialogInterface;

/**
 * OK on the configuration error dialog closes the splash.
 */
final class ConfigErrorOkListener implements DialogInterface.OnClickListener {
    final SdkLoadActivity activity;

    ConfigErrorOkListener(SdkLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the activity finishes so its window does not outlive the
        // activity.
        dialog.dismiss();
        activity.finish();
    }
}
