/*
 * Resolves a content or file Uri to a path, decodes the image scaled to a size bounded by the
 * loader's maxDimension, optionally blurs it, caches the result and returns it to the callback on
 * the UI thread. ImageLoader starts this task only after a cache miss and registers it under the
 * view tag, so a later request for the same tag cancels it. The cache key uses the requested
 * width, height and radius, not the clamped values, so it matches the key that load looks up.
 */
package com.obvetix.ilove.image;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.brisatix.forum.common.FastBlur;
import com.obvetix.ilove.AppHelper;

class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final ImageLoader loader;
    Uri uri;

    private final ImageCallback callback;

    private final Object tag;
    private final int width, height, cornerRadius;

    public ImageLoadTask(ImageLoader loader,
                         Uri uri, int width, int height, int cornerRadius, Object tag, ImageCallback callback) {
        this.loader = loader;
        this.uri = uri;
        this.tag = tag;
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.cornerRadius = cornerRadius;
    }

    /**
     * Content Uris are looked up through the MediaStore data column using the first row; file Uris
     * use their path; any other scheme yields null.
     */
    private String resolvePath(Uri uri) {
        String path = null;
        String scheme = uri.getScheme();

        if (scheme.equals("content")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = loader.context.getContentResolver().query(uri, proj,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                path = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (scheme.equals("file")) {
            path = uri.getPath();
        }

        return path;
    }

    /**
     * 工作线程进行图片解码和处理
     */
    protected Bitmap decodeInBackground(Void... params) {
        String path = resolvePath(uri);

        int request2Width, request2Height;
        // A maxDimension of 0 disables clamping, so the requested size, possibly 0, goes through
        // unchanged. Otherwise a dimension of 0 becomes maxDimension and a larger one is capped at
        // it: with maxDimension 800, width 1200 gives 800, 300 stays 300 and 0 gives 800.
        if ((loader.maxDimension == 0)) {
            request2Width = width;
            request2Height = height;
        } else {
            //计算请求的宽度
            if (width == 0)
                request2Width = loader.maxDimension;
            else {
                if (loader.maxDimension > width)
                    request2Width = width;
                else
                    request2Width = loader.maxDimension;
            }

            //计算请求的高度
            if (height == 0) {
                request2Height = loader.maxDimension;
            } else {
                if (loader.maxDimension > height)
                    request2Height = height;
                else
                    request2Height = loader.maxDimension;
            }
        }
        Log.i(ImageLoader.logTag, request2Width + "*" + request2Height);

        //解码压缩图片
        Bitmap decodedBitmap = AppHelper.decodeSampledBitmap(path, request2Width, request2Height);

        //模糊处理
        Bitmap drawedBitmap;
        // The value passed as cornerRadius is used as the blur radius. The decoded bitmap is
        // recycled after blur returns, so the blur result is what gets cached and returned.
        if (decodedBitmap != null && cornerRadius > 0) {
            drawedBitmap = FastBlur.blur(decodedBitmap, cornerRadius, false);
            decodedBitmap.recycle();
        } else {
            drawedBitmap = decodedBitmap;
        }

        //缓存已处理的图片
        String key = loader.buildCacheKey(uri, width, height, cornerRadius);
        loader.putCached(key, drawedBitmap);

        return drawedBitmap;
    }

    /**
     * 主线程进行回调
     */
    protected void deliverResult(Bitmap bitmap) {
        synchronized (loader.tasks) {
            loader.tasks.remove(tag);
        }

        callback.onLoaded(uri, tag, bitmap);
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
