package com.elbeto.sdk.core.util;

import android.content.Context;

import com.elbeto.sdk.core.app.SdkContext;

/**
 * Resource ids looked up by name in the host's package, so the library needs no R class of its own.
 * Read only after {@link SdkContext#init(Context)}.
 */
public final class SdkR {
    private SdkR() {
    }

    /**
     * getIdentifier returns 0 for an unknown name, so a misspelled resource yields id 0 rather
     * than an exception.
     */
    static int getResId(String name, String type) {
        Context context = SdkContext.getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static final class id {
        /**
         * Each nested class resolves its ids once, on first use. If touched before
         * SdkContext.init, its initializer throws and the class stays unusable.
         */
        public static final int float_content = getResId("float_content", "id");
    }

    public static final class layout {
        public static final int float_container = getResId("float_container", "layout");
    }

    public static final class color {
        public static final int float_background = getResId("float_background", "color");
    }
}
