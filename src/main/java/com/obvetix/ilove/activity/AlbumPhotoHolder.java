/*
 * Keeps the NetworkImageView of one album grid cell, stored in the cell's view tag.
 */
package com.obvetix.ilove.activity;

import com.android.volley.toolbox.NetworkImageView;

class AlbumPhotoHolder {
	final PublicAlbumPhotoListActivity activity;
	public NetworkImageView image;
	AlbumPhotoHolder(PublicAlbumPhotoListActivity a){
		this.activity = a;
	}
}
