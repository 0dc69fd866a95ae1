/*
 * Routes AlbumView callbacks from ProfileFragment to the login screen or to the album activities.
 * Request codes 30 and 31 match the cases in ProfileFragment.onActivityResult, which rebind the
 * album view on RESULT_OK.
 */
package com.obvetix.ilove.chat;

import com.obvetix.ilove.activity.AlbumPhotoViewerActivity;
import com.obvetix.ilove.activity.PublicAlbumPhotoListActivity;
import com.obvetix.ilove.model.AlbumPhoto;
import com.obvetix.ilove.view.AlbumCallback;

class ProfileAlbumListener implements AlbumCallback {
	final ProfileFragment fragment;
	
	ProfileAlbumListener(ProfileFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onLoginRequired() {
		fragment.openLogin();
	}
	
	@Override
	public void onOpenAlbum(boolean isAdd) {
		// Request code 30 brings the result back to the fragment, which rebinds the album.
		PublicAlbumPhotoListActivity.startFromFragment(
				fragment.getActivity(), fragment, fragment.account.getBareAddress()
				, 30, isAdd);
	}
	
	@Override
	public void onShowPhotos(AlbumPhoto[] photos, int position) {
		// position must be a valid index into photos; the chosen photo's id tells the viewer where
		// to start.
		AlbumPhotoViewerActivity.startFromFragment(
				fragment.getActivity(), fragment, 31, photos
				, photos[position].id, true);
	}
}
