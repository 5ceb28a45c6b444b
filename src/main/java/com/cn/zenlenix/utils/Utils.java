package com.cn.zenlenix.utils;

import android.content.Context;

/**
 * Keeps the application context for the other utils; the application calls init first of all.
 */
public class Utils {
    private static Context sContext;

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Utils is not initialized, call init(..) first.");
        }
        return sContext;
    }
}
