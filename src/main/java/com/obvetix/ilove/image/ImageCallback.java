package com.obvetix.ilove.image;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Called first with a cached bitmap or null, then possibly again with the result.
 */
public interface ImageCallback {
    /**
     * 该方法可能被多次调用，一次为设置为加载中状态或者默认图片
     *
     * @param uri    图片地址
     * @param tag    视图
     * @param bitmap 为空，表示加载失败；存在表示加载成功
     */
    public void onLoaded(Uri uri, Object tag, Bitmap bitmap);
}
