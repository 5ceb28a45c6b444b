/*
 * Shows short or long toasts, and a short one pinned to the top centre of the screen.
 */
package com.cn.zenlenix.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 在屏幕顶部显示
     */
    public static void showTopToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The offset is 64dp turned into pixels, so the gap below the top looks the same on any
        // screen: 128px at density 2.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, SizeUtils.dp2px(context, 64));
        toast.show();
    }
}
