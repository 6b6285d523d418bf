/*
 * Runnable that decodes a cached picture file and puts the bitmap on the splash ImageView.
 */
package com.dorrevik.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the CP's cached splash picture.
 */
final class SplashPictureTask implements Runnable {
    final SdkLoadActivity activity;
    final ImageView img;
    final File f;

    SplashPictureTask(SdkLoadActivity activity, ImageView img, File f) {
        this.activity = activity;
        this.img = img;
        this.f = f;
    }

    @Override
    public final void run() {
        // decodeFile returns null, rather than throwing, when the file is missing or cannot be
        // decoded. The check below relies on that.
        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        // An unreadable file keeps the default image.
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }
    }
}
