/*
 * Runs once at app start to set up the utility library and the database manager singleton, so
 * BrowseDBManager.getInstance() works from then on.
 */
package com.renrera.unit.purebrowse.app;

import android.app.Application;

import com.renrera.unit.purebrowse.data.local.BrowseDBManager;
import com.cn.zenlenix.utils.Utils;

/**
 * <p>Description : 浏览器</p>
 */

public class BrowseApp extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(getApplicationContext());
        BrowseDBManager.initializeInstance(getApplicationContext());
    }
}
