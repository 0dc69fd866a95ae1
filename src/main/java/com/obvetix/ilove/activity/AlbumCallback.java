package com.obvetix.ilove.activity;

import com.obvetix.ilove.model.AlbumPhoto;

/**
 * Opens what ContactDetailActivity's album view asks for: login, the photo viewer or the album.
 */
class AlbumCallback implements com.obvetix.ilove.view.AlbumCallback {
	final ContactDetailActivity activity;

	AlbumCallback(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginRequired() {
		LoginActivity.start(activity, null);
	}

	@Override
	public void onOpenAlbum(boolean add) {
		PublicAlbumPhotoListActivity.startFromActivity(activity, activity.contact.jid, 30, add);
	}

	@Override
	public void onShowPhotos(AlbumPhoto[] photos, int position) {
		AlbumPhotoViewerActivity.startFromActivity(activity, 31, photos, photos[position].id,
				activity.isSelf);
	}
}
