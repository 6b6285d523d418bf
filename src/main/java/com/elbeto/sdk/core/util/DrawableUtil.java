package com.elbeto.sdk.core.util;

import android.graphics.drawable.GradientDrawable;

public final class DrawableUtil {
    private DrawableUtil() {
    }

    /**
     * @param radii eight values, an x and a y radius for each corner from the top left, clockwise
     */
    public static GradientDrawable createRoundRectDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // Per-corner radii override a single corner radius, which is never set here.
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
