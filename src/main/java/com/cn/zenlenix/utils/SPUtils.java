/*
 * Wraps one named private preferences file, reading booleans and strings with defaults and writing
 * each value in an edit of its own.
 */
package com.cn.zenlenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shared preferences file of the given name, the same one a PreferenceManager uses after
 * setSharedPreferencesName(name).
 */
public class SPUtils {
    private SharedPreferences sp;

    private SPUtils(String name) {
        // Needs Utils.init to have run; every instance opened with the same name reads and writes
        // the same file.
        sp = Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply updates memory at once and writes to disk later, so a read straight after sees the
        // value.
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
