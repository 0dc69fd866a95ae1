/*
 * Decodes one avatar file on a background thread, caches it and hands it to the callback on the UI
 * thread. AvatarLoader creates this task only after a cache miss for a file that exists. It
 * registers the task under the view tag, so a newer request for the same tag can cancel it.
 */
package com.obvetix.ilove.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final String url;
    private final String sex;
    final AvatarLoader loader;
    private final Object tag;
    private final AvatarCallback callback;

    public AvatarLoadTask(AvatarLoader loader,
                          String url, String sex, Object tag, AvatarCallback callback) {
        this.loader = loader;
        this.url = url;
        this.sex = sex;
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * 工作线程进行图片解码
     */
    protected Bitmap decodeInBackground(Void... params) {
        File file = new File(loader.dir, url);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        // A file that fails to decode falls back to the sex-based default only when caching is
        // enabled; otherwise the result stays null and putCached skips it.
        if (bitmap == null && loader.cacheEnabled) {// can not decode image, use default
            if ((sex != null) && sex.equalsIgnoreCase("F")) {
                bitmap = loader.femaleBitmap;
            } else {
                bitmap = loader.maleBitmap;
            }
        }

        loader.putCached(url, bitmap);
        return bitmap;
    }

    /**
     * 主线程进行回调
     */
    protected void deliverResult(Bitmap bitmap) {
        // Cancelled tasks never reach onPostExecute, so this runs only for the task still
        // registered for the tag.
        synchronized (loader.tasks) {
            loader.tasks.remove(tag);
        }

        callback.onLoaded(url, tag, bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeInBackground(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverResult(result);
    }

}
