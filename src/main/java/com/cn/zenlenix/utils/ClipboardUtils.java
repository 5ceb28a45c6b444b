/*
 * Puts plain text on the system clipboard under the given label, using the application context
 * that Utils holds, so Utils.init must have run first.
 */
package com.cn.zenlenix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    private ClipboardUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void copyText(CharSequence text, CharSequence label) {
        ClipboardManager cm = (ClipboardManager) Utils.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
