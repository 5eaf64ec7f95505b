/*
 * Walks the app's internal and external cache directories recursively to add up their size or
 * empty them, and formats the byte total with binary units.
 */
package com.dcsdk.manager;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存目录的大小统计与清理
 */
public final class CacheDataManager {

    /**
     * 内部与外部缓存目录的总大小，如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize counts that as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are deleted first because File.delete fails on a non-empty directory.
                deleteDir(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value drops below 1024 or the unit reaches GB. For example,
        // 1310720 bytes becomes 1280, then 1.25, and prints as 1.25MB; values under 1024 stay
        // whole, as in 500B.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), unit == 0 ? "%.0f%s" : "%.2f%s", size, units[unit]);
    }
}
