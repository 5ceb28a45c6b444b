package com.cn.zenlenix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes app-private directories through FileUtils.deleteDir; each method returns its result.
 */
public class ClearUtils {

    /**
     * 清除应用程序的内部缓存
     *
     * @param context context
     * @return 是否成功
     */
    public static boolean cleanInternalCache(Context context) {
        File cacheDir = context.getCacheDir();
        return FileUtils.deleteDir(cacheDir);
    }

    /**
     * 清除应用程序的数据库
     *
     * @param context context
     * @return 是否成功
     */
    public static boolean cleanDatabases(Context context) {
        // databases and shared_prefs sit beside the files directory in the app data directory; the
        // separator followed by a leading slash gives a doubled slash, which File normalizes.
        File databasesDir = new File(context.getFilesDir().getParent() + File.separator + "/databases");
        return FileUtils.deleteDir(databasesDir);
    }

    /**
     * 清除应用程序的SharedPreference
     *
     * @param context context
     * @return 是否成功
     */
    public static boolean cleanSharedPreference(Context context) {
        File sharedPreferencesDir = new File(context.getFilesDir().getParent() + File.separator + "/shared_prefs");
        return FileUtils.deleteDir(sharedPreferencesDir);
    }

    /**
     * 通过数据库名称清除数据库
     *
     * @param context context
     * @param dbName  数据库名称
     * @return 是否成功
     */
    public static boolean cleanDatabaseByName(Context context, String dbName) {
        return context.deleteDatabase(dbName);
    }

    /**
     * 清除应用程序的内部缓存files文件夹下的所有内容
     *
     * @param context context
     * @return 是否成功
     */
    public static boolean cleanInternalFiles(Context context) {
        return FileUtils.deleteDir(context.getFilesDir());
    }

    /**
     * 清除外部缓存
     *
     * @param context context
     * @return 是否成功
     */
    public static boolean cleanExternalCache(Context context) {
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted there is nothing to clear, and true is returned.
        return !state.equals(Environment.MEDIA_MOUNTED) || FileUtils.deleteDir(context.getExternalCacheDir());
    }

    /**
     * 清除应用程序的自定义路径
     *
     * @param filePath 指定路径
     * @return true/false 是否成功
     */
    public static boolean cleanCustomCache(String filePath) {
        File file = new File(filePath);
        return FileUtils.deleteDir(file);
    }

    /**
     * 清除应用程序的数据
     *
     * @param context      context
     * @return 是否成功
     */
    public static boolean cleanApplicationData(Context context) {
        // Short-circuits: the first step that returns false stops the rest, leaving later
        // directories untouched.
        return cleanInternalCache(context) && cleanExternalCache(context)
                && cleanDatabases(context) && cleanSharedPreference(context)
                && cleanInternalFiles(context);
    }
}
