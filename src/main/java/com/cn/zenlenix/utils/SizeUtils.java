/*
 * Converts dp to pixels by screen density, rounding half up: 11dp at density 1.5 is 16.5, plus 0.5
 * truncates to 17.
 */
package com.cn.zenlenix.utils;

import android.content.Context;

public class SizeUtils {
    private SizeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
