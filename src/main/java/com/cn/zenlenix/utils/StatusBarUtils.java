/*
 * Makes an activity's status bar transparent with content drawn beneath it, and reads the bar's
 * height from the platform dimension so layouts can pad for it.
 */
package com.cn.zenlenix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {
    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static final int MODE_TRANSPARENT = 2;

    private StatusBarUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * MODE_TRANSPARENT makes the status bar transparent with the content laid out beneath it; any
     * other mode leaves the status bar as the theme has it.
     */
    public static void setStatusMode(Activity activity, int mode) {
        // setStatusBarColor needs Lollipop, so earlier versions, and any other mode, leave the
        // window unchanged.
        if (mode == MODE_TRANSPARENT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // While the translucent flag is set the status bar color is ignored, so it is cleared
            // and the window is told to draw the bar background itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Content is laid out under the status bar, with stable insets so the layout does not
            // shift when bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such dimension exists, and the height then falls back to
        // 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
