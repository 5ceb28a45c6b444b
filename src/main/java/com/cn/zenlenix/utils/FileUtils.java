package com.cn.zenlenix.utils;

import java.io.File;

public class FileUtils {
    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Deletes the folder (or file) with all it holds.
     *
     * @return true when it is gone afterwards; one that does not exist counts as gone
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
        return !dir.exists();
    }
}
