/*
 * Loads images for views by Uri at a caller-given size and optional blur radius, keeping processed
 * bitmaps in a byte-bounded memory cache keyed by all of those values. load answers from the cache
 * when it can. On a miss it calls back with null as a loading state and starts an ImageLoadTask,
 * which calls back again with the result. The tasks map, guarded by its own lock, tracks one
 * pending task per view tag so that a newer request cancels the previous one. Cache access is
 * synchronized on the loader, because tasks write to the cache from worker threads.
 */
package com.obvetix.ilove.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.obvetix.ilove.ILove;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载器，需要调用者给定尺寸，尺寸用来进行缓存。会根据尺寸进行缩放，如果需要模糊也在内部进行
 */
public class ImageLoader {

    protected static final String logTag = ILove.TAG + "ImageLoader";

    Context context;

    /**
     * Read once when the class loads; the public constructor gives the cache an eighth of this
     * byte count, e.g. 32 MB of a 256 MB heap limit.
     */
    private static int defaultCacheSize = (int) Runtime.getRuntime().maxMemory();
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Upper bound on decode width and height; 0 means no bound.
     */
    int maxDimension;

    Map<Object, ImageLoadTask> tasks;

    public ImageLoader(Context context, int maxDimension) {
        this(context, maxDimension, defaultCacheSize / 8);
    }

    /**
     * 设置缓存尺寸
     */
    private ImageLoader(Context context, int maxDimension, int cacheSize) {
        this.context = context;
        this.maxDimension = maxDimension;
        memoryCache = new ImageCache(this, cacheSize);
        tasks = new HashMap<>();
    }

    /**
     * 获取缓存
     */
    private synchronized Bitmap getCached(String key) {
        return memoryCache.get(key);
    }

    /**
     * 构造key
     */
    final String buildCacheKey(Uri uri, int width, int height, int cornerRadius) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(uri.toString()).append("_").append(width).append("_").append(height).append("_").append(cornerRadius);
        return keyBuilder.toString();
    }

    /**
     * 缓存图片
     */
    final synchronized void putCached(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && memoryCache.get(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * 取消加载任务
     */
    private boolean cancelTask(Object tag) {
        ImageLoadTask task = null;
        synchronized (tasks) {
            task = tasks.remove(tag);
        }

        if (task != null) {
            // cancel(false) lets a running decode finish but keeps it from calling back; its
            // result may still be written to the cache.
            task.cancel(false);
        }

        return true;
    }

    /**
     * 加载图片，加载过程中不时回调（在UI线程中）
     *
     * @param uri          图片地址，一般为ioUri
     * @param cornerRadius 模糊半径
     * @param tag          标识任务标识
     * @param callback     回调
     */
    public synchronized void load(Uri uri, int width, int height, int cornerRadius, Object tag, ImageCallback callback) {
        if (uri == null) {// do not load image for nothing
            callback.onLoaded(uri, tag, null);
            return;
        }

        // clean and cancel
        cancelTask(tag);

        // first check memory cache
        String key = buildCacheKey(uri, width, height, cornerRadius);
        Bitmap cachedBitmap = getCached(key);
        if (cachedBitmap != null) {//有缓存时使用
            Log.i(logTag, "Cache hit");
            callback.onLoaded(uri, tag, cachedBitmap);
            return;
        }
        Log.i(logTag, "Cache miss");
        // delegate to callback to render result
        callback.onLoaded(uri, tag, null);

        // start an async task
        ImageLoadTask task = new ImageLoadTask(this,
                uri, width, height, cornerRadius, tag, callback);
        synchronized (tasks) {
            tasks.put(tag, task);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 加载图片，加载过程中不时回调（在UI线程中）
     *
     * @param uri          图片地址，一般为ioUri
     * @param tag          标识任务标识
     * @param callback     回调
     */
    public synchronized void loadWithoutSize(Uri uri, Object tag, ImageCallback callback) {
        load(uri, 0, 0, 0, tag, callback);
    }
}
