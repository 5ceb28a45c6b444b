/*
 * Holds the WebView cache locations and helpers that configure, clear and destroy a WebView. The
 * static block fills WEB_VIEW_CACHE_PATHS from the application context when the class loads, so
 * Utils must already hold a context by then. setDefaultBrowseOption applies a fixed set of
 * settings, deleteCache removes the WebView databases and cache folders, and destroyWebView
 * detaches and destroys a view.
 */
package com.renrera.unit.purebrowse.utils;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renrera.unit.purebrowse.BuildConfig;
import com.cn.zenlenix.utils.FileUtils;
import com.cn.zenlenix.utils.Utils;

import java.io.File;

/**
 * webview相关的常量与工具方法
 */

public class WebViewUtils {
    /**
     * Read by the settings screen to measure the cache and by deleteCache to remove it.
     */
    public static String[] WEB_VIEW_CACHE_PATHS;

    static {
        // From KitKat on, the app_webview folder under the app data directory is included along
        // with the cache directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WEB_VIEW_CACHE_PATHS = new String[]{Utils.getContext().getCacheDir().getAbsolutePath(), "/data/data/" +
                    Utils.getContext()
                            .getPackageName() +
                    "/app_webview"};
        } else {
            WEB_VIEW_CACHE_PATHS = new String[]{Utils.getContext().getCacheDir().getAbsolutePath()};
        }
    }

    public static void setDefaultBrowseOption(@NonNull WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned on only in debug builds.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }
        webView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            webView.setAnimationCacheEnabled(false);
            webView.setAlwaysDrawnWithCacheEnabled(true);
        }
        webView.setWillNotCacheDrawing(false);
        webView.setDrawingCacheEnabled(true);
        WebSettings settings = webView.getSettings();
        // Overwritten by the version check below, so that later call decides the layout.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 清除缓存的方法
     *
     * @return 清除结果
     */
    public static boolean deleteCache() {
        // Errors while deleting the databases are only printed, so the folders are still deleted.
        try {
            Utils.getContext().deleteDatabase("webview.db");
            Utils.getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean delete = false;
        // Stops at the first folder that fails to delete, so the result is true only when every
        // folder was deleted.
        for (String string : WEB_VIEW_CACHE_PATHS) {
            File webViewCache = new File(string);
            delete = FileUtils.deleteDir(webViewCache);
            if (!delete) {
                break;
            }
        }
        return delete;
    }

    /**
     * 销毁webview
     */
    public static void destroyWebView(@NonNull WebView webView){
        // The clients are cleared first so no callbacks reach them during the teardown.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        // Loads an empty page so the current page stops before the view is torn down.
        webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        webView.clearHistory();
        webView.clearSslPreferences();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.removeAllViews();
        // Called last, after the view has been removed from its parent and its child views
        // cleared.
        webView.destroy();
    }
}
