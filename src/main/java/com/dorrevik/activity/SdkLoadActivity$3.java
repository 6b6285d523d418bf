package com.dorrevik.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the CP's cached splash picture.
 */
final class SdkLoadActivity$3 implements Runnable {
    final SdkLoadActivity activity;
    final ImageView val$img;
    final File val$f;

    SdkLoadActivity$3(SdkLoadActivity activity, ImageView img, File f) {
        this.activity = activity;
        val$img = img;
        val$f = f;
    }

    @Override
    public final void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(val$f.getAbsolutePath());
        // An unreadable file keeps the default image.
        if (bitmap != null) {
            val$img.setImageBitmap(bitmap);
        }
    }
}
