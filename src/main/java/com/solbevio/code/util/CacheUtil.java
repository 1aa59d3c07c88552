/*
 * Keeps bitmaps by key in two independent places: an LruCache in memory and PNG files in the cache
 * dir's image folder. The memory calls and the file calls never touch each other, so removing a
 * key from one leaves the other copy in place.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image cache: bitmaps in memory (LRU, an eighth of the heap) and as files in the app's cache dir,
 * both under the caller's key (a file name).
 */
public class CacheUtil {
    private static final String TAG = "CacheUtil";
    private static CacheUtil instance;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDir;

    private CacheUtil(Context context) {
        // The limit and sizeOf are both in bytes, so a 256 MB heap gives a 32 MB cache that evicts
        // the least recently used bitmaps past that total.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mDir = new File(context.getApplicationContext().getCacheDir(), "image");
    }

    public static synchronized CacheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtil(context);
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void removeImageCache(String key) {
        mMemoryCache.remove(key);
    }

    public void saveBitmapToFileCache(String key, Bitmap bitmap) {
        // Creates the image folder on first save; an existing file with the key's name is
        // overwritten.
        mDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(mDir, key))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /** The cached file's bitmap, or null when there is none. */
    public Bitmap getImageFromFile(String key) {
        File file = new File(mDir, key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void deleteFile(String key) {
        new File(mDir, key).delete();
    }
}
