package com.dorrevik.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Sizes the splash image to the shorter side of the splash area after each layout. Its layout
 * weight then gives it only the height that the animation and the text lines leave, so in
 * landscape those lines stay on screen and the picture is drawn whole inside it.
 */
final class SplashSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SdkLoadActivity activity;
    final LinearLayout linear;
    final ImageView img;

    SplashSizeListener(SdkLoadActivity activity, LinearLayout linear, ImageView img) {
        this.activity = activity;
        this.linear = linear;
        this.img = img;
    }

    @Override
    public final void onGlobalLayout() {
        // For example, a 1080 by 600 area gives a 600 by 600 image.
        int side = Math.min(linear.getWidth(), linear.getHeight());
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Only a changed size is applied, so the layout it triggers does not loop.
        if (side > 0 && (params.width != side || params.height != side)) {
            params.width = side;
            params.height = side;
            img.setLayoutParams(params);
        }
    }
}
