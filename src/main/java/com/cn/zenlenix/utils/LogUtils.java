/*
 * Thin static wrappers that pass a tag and message straight to Android's debug and error log
 * levels.
 */
package com.cn.zenlenix.utils;

import android.util.Log;

public class LogUtils {
    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
