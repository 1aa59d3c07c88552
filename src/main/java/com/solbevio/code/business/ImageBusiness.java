/*
 * Loads remote images into ImageViews through a two-level cache from CacheUtil: memory first, then
 * file, and only then a background download through HttpsEngine. Every cache key is the image path
 * with all slashes removed, so "a/b.png" and "ab.png" share one entry. setProduct, setPush and
 * setIcon differ only in the server folder put before the path, while getImage refreshes a logo's
 * cache without touching any view.
 */
package com.solbevio.code.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solbevio.code.engine.HttpsEngine;
import com.solbevio.code.util.CacheUtil;

import java.net.HttpURLConnection;

public class ImageBusiness {
    /**
     * Key of the latest setImage call; it is shared across calls, so the download path copies it
     * before going asynchronous.
     */
    private String localUrl;
    private CacheUtil mCacheUtil;
    private HttpsEngine mHttpsEngine;

    public ImageBusiness(Context context) {
        mCacheUtil = CacheUtil.getInstance(context);
        mHttpsEngine = HttpsEngine.getInstance();
        mHttpsEngine.iniHead(context);
    }

    /**
     * Fetches a logo in the background to refresh its cache entries; a 404 response evicts the key
     * from the memory and file caches, so a logo removed on the server stops being served from
     * cache. The request uses the raw path while the cache uses the slash-free key.
     */
    public void getImage(String url) {
        final String finalUrl = url.replace("/", "");
        new AsyncTask<Void, Void, Bitmap>() {
            private int responseCode;

            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = mHttpsEngine.getBitmap("/logo/" + url, true);
                // The status is read from the engine right after the call, since getBitmap returns
                // only the bitmap.
                responseCode = mHttpsEngine.getResponseCode();
                return bitmap;
            }

            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mCacheUtil.addBitmapToMemoryCache(finalUrl, bitmap);
                    mCacheUtil.saveBitmapToFileCache(finalUrl, bitmap);
                }

                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    mCacheUtil.removeImageCache(finalUrl);
                    mCacheUtil.deleteFile(finalUrl);
                }

            }
        }.execute();
    }

    public void setProduct(ImageView imageView, String url, int id) {
        setImage(imageView, "/logo/", url, id);
    }

    public void setPush(ImageView imageView, String url, int id) {
        setImage(imageView, "/article/", url, id);
    }

    public void setIcon(ImageView imageView, String url, int id) {
        setImage(imageView, "/icon/", url, id);
    }

    private void setImage(final ImageView view, final String action, final String url, final int defId) {
        // The view's tag holds the URL it shows last, so a late download for a view reused
        // since then leaves it alone.
        if (view != null) {
            view.setTag(url);
        }
        // An empty, blank or literal "null" path shows the default resource without any cache
        // lookup or download.
        if (url == null || url.trim().equals("") || url.equals("null")) {
            setBitmap(view, null, defId);
            return;
        }
        localUrl = url.replace("/", "");
        Bitmap bitmap = mCacheUtil.getBitmapFromMemCache(localUrl);
        if (bitmap != null) {
            setBitmap(view, bitmap, defId);
        } else {
            bitmap = mCacheUtil.getImageFromFile(localUrl);
            if (bitmap != null) {
                // A file-cache hit is copied into memory so the next lookup for this key skips the
                // disk read.
                mCacheUtil.addBitmapToMemoryCache(localUrl, bitmap);
                setBitmap(view, bitmap, defId);
            } else {
                // Keep this request's key; the field may change before the download finishes
                final String cacheKey = localUrl;
                new AsyncTask<Void, Void, Bitmap>() {
                    protected Bitmap doInBackground(Void... params) {
                        return mHttpsEngine.getBitmap(action + url, true);
                    }

                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap != null) {
                            mCacheUtil.addBitmapToMemoryCache(cacheKey,
                                    bitmap);
                            mCacheUtil.saveBitmapToFileCache(cacheKey, bitmap);
                        }
                        // A failed download shows the default resource, unless the view has been
                        // reused for another image by the time this runs.
                        if (view == null || url.equals(view.getTag())) {
                            setBitmap(view, bitmap, defId);
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * With no view nothing happens; a null bitmap, whether from a blank path or a failed download,
     * falls back to the defId resource.
     */
    private void setBitmap(ImageView view, Bitmap bitmap, int defId) {
        if (view != null) {
            if (bitmap == null) {
                view.setImageResource(defId);
            } else {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
