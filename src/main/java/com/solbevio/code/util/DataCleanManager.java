/*
 * Sums and empties the internal and external cache dirs recursively, keeping the two dirs
 * themselves.
 */
package com.solbevio.code.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache (internal and external cache dirs): its size as the settings screen shows it,
 * and clearing it.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int i = 0;
        // Divides by 1024 until the value drops below 1024 or reaches GB: 1536 bytes become 1.5
        // and print as 1.50KB, while 500 stays 500B with no decimals.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return (i == 0 ? String.valueOf(size) : String.format(Locale.US, "%.2f", value)) + units[i];
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null) return 0;
        File[] children = file.listFiles();
        // listFiles is null for a plain file, whose length is its size; a missing external cache
        // dir counts as 0.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete removes a folder only when it is
            // empty.
            deleteContents(child);
            child.delete();
        }
    }
}
