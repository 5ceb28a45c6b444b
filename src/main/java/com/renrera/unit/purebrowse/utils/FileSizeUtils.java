/*
 * Measures the byte size of a file or a whole directory tree and formats it. Directories are
 * summed by recursing through listFiles, and a missing file counts as zero. Results come back as
 * raw bytes, as a double in a chosen unit rounded to two decimals, or as a string with an
 * automatic B/KB/MB/GB suffix. The String[] overload adds up several paths before formatting them.
 */
package com.renrera.unit.purebrowse.utils;

import com.cn.zenlenix.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

// 获取指定文件或指定文件夹的大小
public class FileSizeUtils {
    private static final String TAG = "FileSizeUtils";

    // 获取文件指定文件的指定单位的大小
    private static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    private static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    private static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    private static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * 调用此方法自动计算指定文件或指定文件夹的大小
     *
     * @param filePath 文件路径
     * @param sizeType 获取大小的类型： 1为B、2为KB、3为MB、4为GB
     * @return double值的大小，结果大小，根据所传参数类型而得到的结果
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "获取失败!");
        }
        return formatFileSize(blockSize, sizeType);
    }

    /**
     * 调用此方法自动计算指定文件或指定文件夹的大小
     *
     * @param filePath 文件路径
     * @return long值的大小，结果大小，单位为byte
     */
    public static long getAutoFileOrFilesSize(String filePath) {
        // Same walk as getFileOrFilesSize but returns raw bytes, and again 0 on any exception.
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "获取失败!");
        }
        return blockSize;
    }

    public static String getAutoFileOrFilesSize(String[] filePaths) {
        long size = 0;
        // Each path is measured separately, so one failing path adds 0 while the others still
        // count. Example: 1000 and 536 bytes add up to 1536 and are shown as 1.50KB.
        for (String filePath : filePaths) {
            size += getAutoFileOrFilesSize(filePath);
        }
        return formatFileSize(size);
    }

    /**
     * 获取指定文件大小
     *
     * @param f 文件
     * @return 文件大小 单位为byte
     * @throws Exception 抛出
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        // A missing file counts as 0 bytes rather than throwing.
        if (!f.exists()) {
            LogUtils.e(TAG, "文件不存在!");
            return size;
        }
        FileInputStream fis = new FileInputStream(f);
        size = f.length();
        fis.close();
        return size;
    }

    /**
     * 获取指定文件夹的大小
     *
     * @param f 文件
     * @return 文件夹大小 单位为byte
     * @throws Exception 抛出
     */
    private static long getDirSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        // Recurses into subdirectories at any depth, adding every file's length.
        for (File file : flist) {
            if (file.isDirectory()) {
                size += getDirSizes(file);
            } else {
                size += getFileSize(file);
            }
        }
        return size;
    }

    /**
     * Chooses the unit by thresholds of 1024, 1024² and 1024³, divides, and adds the suffix with
     * two decimals in the default locale. Examples: 1536 gives "1.50KB" and 500 gives "500.00B".
     */
    private static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        // Zero is handled separately because "#.00" would format it as ".00". The exact "0B"
        // string is what BrowseSettingsFragment compares against.
        if (fileSize != 0) {
            if (fileSize < 1024) {
                fileSizeString = df.format((double) fileSize) + "B";
            } else if (fileSize < 1048576) {
                fileSizeString = df.format((double) fileSize / 1024) + "KB";
            } else if (fileSize < 1073741824) {
                fileSizeString = df.format((double) fileSize / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
            }
        }
        return fileSizeString;
    }

    /**
     * 获取自己所需要的大小
     *
     * @param fileSize 获取到的byte大小
     * @param sizeType 返回类型，共有四种，具体定义在类中
     * @return 转换后double类型的大小
     */
    private static double formatFileSize(long fileSize, int sizeType) {
        // Rounds to two decimals by formatting and parsing back, with a point whatever the
        // locale. Example: 1536 bytes with SIZETYPE_KB gives 1.5. An unknown sizeType returns 0.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double size = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                size = Double.valueOf(df.format((double) fileSize));
                break;
            case SIZETYPE_KB:
                size = Double.valueOf(df.format((double) fileSize / 1024));
                break;
            case SIZETYPE_MB:
                size = Double.valueOf(df.format((double) fileSize / 1048576));
                break;
            case SIZETYPE_GB:
                size = Double.valueOf(df.format((double) fileSize / 1073741824));
                break;
            default:
                break;
        }
        return size;
    }
}
