/*
 * Static helpers for app-level actions: a double-press exit, reading the version name, sharing the
 * installed APK, opening the market rating page and opening the system app-details screen. The two
 * exit methods share the static exitTime. So a first press in one and a second press in the other
 * within two seconds still finishes the activity.
 */
package com.cn.zenlenix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class AppUtils {
    private static long exitTime;

    /**
     * Throws if reached, including through reflection, so the class stays static-only.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 点两次退出
     *
     * @param activity activity
     */
    public static void exitByDoubleClick(Activity activity) {
        // Example: a first press at t=10,000 ms shows the toast and stores 10,000. A second press
        // at 11,500 ms gives 1,500, not over 2,000, so the activity finishes; at 12,500 ms it
        // would toast again instead. exitTime starts at 0, so the first press always toasts.
        if (System.currentTimeMillis() - exitTime > 2_000) {
            ToastUtils.showShortToast(activity.getApplicationContext(), "再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            activity.finish();
        }
    }

    /**
     * 点两次退出
     *
     * @param activity activity
     */
    public static void exitByDoubleClickTop(Activity activity) {
        if (System.currentTimeMillis() - exitTime > 2_000) {
            ToastUtils.showTopToast(activity.getApplicationContext(), "再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            activity.finish();
        }
    }

    /**
     * 获取App版本号VersionName
     *
     * @param context context
     * @return version name
     */
    public static String getAppVersionName(Context context) {
        // Stays null if the package lookup throws, since the exception is only printed;
        // versionName itself may also be null.
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 分享App安装包
     *
     * @param context context
     * @param text    text
     */
    public static void shareApk(Context context, String text) {

        // getAppPath must return a path here, because a null path makes the File constructor throw
        // NullPointerException.
        String apkPath = getAppPath(context);

        File file = new File(apkPath);

        Intent intent = new Intent(Intent.ACTION_SEND);

        Uri fileUri;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileProvider";
            fileUri = FileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("application/vnd.android.package-archive");
        context.startActivity(Intent.createChooser(intent, text));
    }

    /**
     * 获取App安装包路径
     *
     * @param context context
     */
    private static String getAppPath(Context context) {
        String apkPath = null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null) {
                // sourceDir is the filesystem path of the installed base APK.
                apkPath = packageInfo.applicationInfo.sourceDir;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkPath;
    }

    /**
     * 评价app
     *
     * @param context     上下文
     * @param packageName the target application's package name
     */
    public static void gradeApp(Context context, String packageName) {
        // A null or empty package name does nothing. A device with no app handling market: links
        // shows a toast instead of throwing.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                context.startActivity(getGradeAppIntent(packageName));
            } catch (ActivityNotFoundException e) {
                ToastUtils.showShortToast(context, "找不到应用市场");
            }
        }
    }

    /**
     * 获取评价应用的Intent
     *
     * @param packageName 包名
     * @return Intent
     */
    private static Intent getGradeAppIntent(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows gradeApp to be called with a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 进入应用详情
     *
     * @param context     context
     * @param packageName the target application's package name
     */
    public static void enterAppDetails(Context context, String packageName) {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI picks which app's details screen opens; unlike gradeApp, an
        // ActivityNotFoundException reaches the caller here.
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
