package com.obvetix.ilove.view;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts each loaded album picture into the slot whose photo asked for that URL: slot 0 shows the
 * medium size, the others the small size.
 */
class AlbumImageListener implements ImageLoader.ImageListener {
	final AlbumView albumView;

	AlbumImageListener(AlbumView albumView) {
		this.albumView = albumView;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		Bitmap bitmap = container.getBitmap();
		if (bitmap == null || albumView.photos == null) {
			return;
		}
		ImageView[] slots = { albumView.photo0, albumView.photo1, albumView.photo2, albumView.photo3, albumView.photo4 };
		for (int i = 0; i < slots.length && i < albumView.photos.length; i++) {
			String url = i == 0 ? albumView.photos[i].mediumUrl : albumView.photos[i].smallUrl;
			if (url != null && url.equals(container.getRequestUrl())) {
				slots[i].setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
