/*
 * Volley listener that puts a loaded photo bitmap into the owner's image view and then calls
 * zoomHelper.update; load errors are ignored.
 */
package com.obvetix.ilove.chat;

import android.graphics.Bitmap;

class ImageResponseListener implements com.android.volley.toolbox.ImageLoader.ImageListener {

    final AlbumPhotoViewerFragment owner;

    ImageResponseListener(AlbumPhotoViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError arg0) {

    }

    @Override
    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer container, boolean isImmediate) {
        Bitmap bitmap = container.getBitmap();
        // Skips Volley's null-bitmap placeholder callback, and any response that comes while
        // owner.isLoading is set or when the view or zoom helper is null.
        if (bitmap != null && !owner.isLoading && owner.zoomHelper != null
                && owner.imageView != null) {
            owner.imageView.setImageBitmap(bitmap);
            owner.zoomHelper.update();
        }
    }
}
