/*
 * Volley listener for the small photo that, once the small bitmap is shown, chains a request for
 * the medium version, handled by ImageResponseListener.
 */
package com.obvetix.ilove.chat;

import android.graphics.Bitmap;

class ImageFallbackListener implements com.android.volley.toolbox.ImageLoader.ImageListener {

    final AlbumPhotoViewerFragment owner;

    ImageFallbackListener(AlbumPhotoViewerFragment owner) {
        this.owner = owner;
    }

    /**
     * Errors are ignored, so a failed small load never triggers the medium request.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError arg0) {

    }

    // Shows the small image, then loads the medium one.
    @Override
    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer arg0, boolean arg1) {
        Bitmap bitmap = arg0.getBitmap();
        // Skips Volley's null-bitmap callback for a pending request, and any response that arrives
        // while owner.isLoading is set or after the view or zoom helper is null.
        if (bitmap != null && !owner.isLoading && owner.zoomHelper != null
                && owner.imageView != null) {
            owner.imageView.setImageBitmap(bitmap);
            owner.zoomHelper.update();
            owner.imageLoader.get(owner.photo.mediumUrl,
                    new ImageResponseListener(owner));
        }
    }

}
