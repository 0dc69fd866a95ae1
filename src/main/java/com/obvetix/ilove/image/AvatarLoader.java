/*
 * Serves avatars from a byte-bounded memory cache or from files in the avatar directory, decoding
 * files with AvatarLoadTask. display answers immediately where it can. Otherwise it may call the
 * callback twice: first with a sex-based placeholder, then with the decoded bitmap. The tasks map,
 * guarded by its own lock, links each view tag to its pending task so that a new request cancels
 * the old one. Cache access is synchronized on the loader, because tasks write to the cache from
 * worker threads.
 */
package com.obvetix.ilove.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import com.obvetix.ilove.ILove;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 头像加载器，无默认大小，从内存缓存或者本地加载
 */
public class AvatarLoader {

    File dir;
    final Bitmap maleBitmap;
    final Bitmap femaleBitmap;
    private final Bitmap emptyBitmap;//空状态的
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * When false, no placeholder is shown, a missing file is reported as null, and a decode
     * failure stays null instead of using the default.
     */
    final boolean cacheEnabled;

    Map<Object, AvatarLoadTask> tasks;

    public AvatarLoader(Context context) {
        this(context, true);
    }

    public AvatarLoader(Context context, boolean enableCache) {
        Resources res = context.getResources();

        dir = ILove.getAvatarDir(context);

        // 默认头像及空头像的drawable资源
        maleBitmap = BitmapFactory.decodeResource(res, 2130837770);
        femaleBitmap = BitmapFactory.decodeResource(res, 2130837771);
        emptyBitmap = BitmapFactory.decodeResource(res, 2130837879);

        int memClass = (int) Runtime.getRuntime().maxMemory();
        // maxMemory is in bytes and AvatarCache counts bitmap bytes, so the cache gets an eighth
        // of the heap limit: 256 MB gives 32 MB.
        memoryCache = new AvatarCache(this, memClass / 8);

        tasks = new HashMap<Object, AvatarLoadTask>();

        this.cacheEnabled = enableCache;
    }

    /**
     * 获取缓存
     */
    private synchronized Bitmap getCached(String url) {
        return memoryCache.get(url);
    }

    /**
     * 缓存图片
     */
    final synchronized void putCached(String url, Bitmap bitmap) {
        // The existing entry wins, so a default cached for a missing file stays until it is
        // evicted, even if a real file appears later.
        if (url != null && bitmap != null && memoryCache.get(url) == null) {
            memoryCache.put(url, bitmap);
        }
    }

    /**
     * 取消头像加载任务
     */
    private boolean cancelTask(Object view) {
        AvatarLoadTask task = null;
        synchronized (tasks) {
            task = tasks.remove(view);
        }

        if (task != null) {
            task.cancel(false);
        }

        return true;
    }

    /**
     * 显示头像,无需调用者给出尺寸
     */
    public synchronized void display(String url, String sex, Object tag, AvatarCallback callback) {
        if (url == null || url.isEmpty()) {
            // do not load image for nothing
            callback.onLoaded(url, tag, emptyBitmap);
            return;
        }

        // clean and cancel
        cancelTask(tag);

        // first check memory cache
        Bitmap cachedBitmap = getCached(url);
        if (cachedBitmap != null) {//有缓存时使用
            callback.onLoaded(url, tag, cachedBitmap);
            return;
        }

        File file = new File(dir, url);
        Bitmap defaultBitmap = null;
        if ((sex != null) && sex.equalsIgnoreCase("F")) {
            defaultBitmap = femaleBitmap;
        } else {
            defaultBitmap = maleBitmap;
        }

        // delegate to callback to render result
        if (cacheEnabled)
            callback.onLoaded(url, tag, defaultBitmap);

        // With caching on, the default is cached under the url, so later calls hit the cache
        // without touching the disk.
        if (!file.exists()) {
            // cache the default or report null
            if (cacheEnabled) {
                putCached(url, defaultBitmap);
            } else {
                callback.onLoaded(url, tag, null);
            }
            return;
        }

        // start an async task
        AvatarLoadTask task = new AvatarLoadTask(this,
                url, sex, tag, callback);
        synchronized (tasks) {
            tasks.put(tag, task);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
