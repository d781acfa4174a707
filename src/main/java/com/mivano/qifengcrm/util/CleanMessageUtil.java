/*
 * Measures and empties the app's cache directories. getTotalCacheSize sums getFileSizes over the
 * internal cache, adds the external cache when storage is mounted, and formats the byte count with
 * getFormatSize. clearAllCache walks the same two directories and removes each child with
 * deleteDir. Apart from its lazily created single instance, the class holds no state.
 */
package com.mivano.qifengcrm.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理
 */
public class CleanMessageUtil {
    private static CleanMessageUtil instance = null;

    /**
     * Creates the single instance on the first call; the lock is taken only while the instance is
     * still null.
     */
    public static CleanMessageUtil getInstace() {
        if (instance == null) {
            synchronized (CleanMessageUtil.class) {
                if (instance == null) {
                    instance = new CleanMessageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 应用缓存总大小（内部缓存 + 外部缓存），已格式化
     */
    public String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFileSizes(context.getCacheDir());
        // The external cache counts only when the storage state is MEDIA_MOUNTED; otherwise the
        // total is the internal cache alone.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFileSizes(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清空内部缓存与外部缓存目录的内容（目录本身保留）
     */
    public void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Deleting children one by one keeps the cache directory itself. The result of deleteDir is
     * ignored here, so a child that fails does not stop the loop.
     */
    private void deleteContents(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
    }

    /**
     * 删除文件或整个目录（含目录本身）。不存在的路径视为已删除。
     */
    public boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Returns false at the first child that cannot be deleted, leaving the
                    // remaining siblings and the parent directory in place.
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        // The directory is deleted last because File.delete fails on a directory that still has
        // entries.
        return dir.delete();
    }

    /**
     * 文件或目录的字节数，不存在时为 0
     */
    public long getFileSizes(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The recursion adds up the lengths of all files underneath; directories add
                    // nothing themselves.
                    size += getFileSizes(child);
                }
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * 格式化大小，例如 0K、12.5KB、3.2MB
     */
    public String getFormatSize(double size) {
        // Example: 2,621,440 bytes gives 2560 KB, which is not below 1024, so megaByte is 2.5 and
        // the result is "2.50MB". setScale(2) always keeps two decimals. Anything under 1024 bytes
        // gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /**
     * 两个文件/目录的合计大小，已格式化
     */
    public String FormetFilesSize(File file1, File file2) throws Exception {
        // Both sizes are summed as longs before formatting; a missing file or a null argument
        // counts as 0.
        return getFormatSize(getFileSizes(file1) + getFileSizes(file2));
    }
}
