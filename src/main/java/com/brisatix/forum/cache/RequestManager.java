/*
 * Holds one process-wide Volley request queue and image loader in static fields. init must run
 * before anything else: both getters throw IllegalStateException until it has run, and addRequest
 * uses the queue field directly.
 */
package com.brisatix.forum.cache;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    /**
     * 默认返回一个request queue，如果为空，抛出RuntimeExecption
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * 初始化实例
     */
    public static void init(Context context) {
        // Calling init again replaces both the queue and the loader, so the new loader starts with
        // an empty image cache.
        requestQueue = Volley.newRequestQueue(context);
        int memClass = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Gives the image cache one eighth of the app's memory class, converted to bytes. A memory
        // class of 64 yields 1024*1024*64/8 = 8388608 bytes, which matches BitmapLruCache's
        // byte-based sizeOf.
        int cacheSize = 1024 * 1024 * memClass / 8;
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(
                cacheSize));
    }

    /**
     * 添加request
     */
    static public void addRequest(Request<?> request, Object tag) {
        // Only a non-null tag overwrites whatever tag the request already carries.
        if (tag != null) {
            request.setTag(tag);
        }
        requestQueue.add(request);
    }

    /**
     * getter
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader != null) {
            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
