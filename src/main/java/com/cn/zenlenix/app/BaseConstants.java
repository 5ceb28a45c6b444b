/*
 * Declares two string constants inside the nested SP interface for use by other code.
 */
package com.cn.zenlenix.app;

public class BaseConstants {
    public interface SP {
        String NAME_APP_SETTINGS = "b";
        String KEY_SCREEN_SECURE = "bg";
    }
}
