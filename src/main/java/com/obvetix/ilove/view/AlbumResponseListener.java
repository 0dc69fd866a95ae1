package com.obvetix.ilove.view;

import com.obvetix.ilove.cache.TaskCallback;

/**
 * Hands the album list to its AlbumView. An error still fills the slots with placeholders.
 */
class AlbumResponseListener implements TaskCallback {
	final AlbumView albumView;

	AlbumResponseListener(AlbumView albumView) {
		this.albumView = albumView;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(Integer progress) {
	}

	@Override
	public void onSuccess(String result) {
		albumView.parsePhotos(result);
	}

	@Override
	public void onError(String result) {
		albumView.parsePhotos(null);
	}
}
