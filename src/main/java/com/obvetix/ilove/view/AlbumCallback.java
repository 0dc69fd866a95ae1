package com.obvetix.ilove.view;

import com.obvetix.ilove.model.AlbumPhoto;

/**
 * What an AlbumView's taps ask its host to do.
 */
public interface AlbumCallback {
	void onLoginRequired();

	/**
	 * add is true when the user opens the own album to add a photo.
	 */
	void onOpenAlbum(boolean add);

	void onShowPhotos(AlbumPhoto[] photos, int position);
}
