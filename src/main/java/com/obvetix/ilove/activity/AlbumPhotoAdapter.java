/*
 * Shows the photos of a public album as a grid of square thumbnails for
 * PublicAlbumPhotoListActivity. It reads the activity's photos array on every call, so replacing
 * that array and then notifying the adapter refreshes the grid. Each new cell gets an
 * AlbumPhotoHolder stored in its tag, and recycled cells reuse that holder.
 */
package com.obvetix.ilove.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brisatix.forum.cache.RequestManager;
import com.obvetix.ilove.R;
import com.obvetix.ilove.model.AlbumPhoto;

/**
 * 公开相册的图片列表
 */
class AlbumPhotoAdapter extends BaseAdapter {
	final PublicAlbumPhotoListActivity activity;
	AlbumPhotoAdapter(PublicAlbumPhotoListActivity a){
		this.activity = a;
	}
	@Override
	public int getCount() {
		// A null array counts as an empty grid, before the first response arrives or after a
		// failed parse.
		return activity.photos != null ? activity.photos.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.photos[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumPhotoHolder holder;
		if (convertView != null){
			holder = (AlbumPhotoHolder) convertView.getTag();
		} else {
			convertView = activity.getLayoutInflater().inflate(
					2130903114
					, parent, false);
			
			// Three columns with four gaps, so for example screenWidth 1080 and spacing 6 give
			// (1080 - 24) / 3 = 352 pixels per side.
			final int width = (int) ((activity.screenWidth - 4.0F * activity.spacing) 
					/ 3.0F);
			final View container = convertView.findViewById(
					R.id.con_select_image_item);
			final ViewGroup.LayoutParams lp = container.getLayoutParams();
			lp.height = width;
			lp.width = width;
			container.setLayoutParams(lp);
			
			holder = new AlbumPhotoHolder(activity);
			holder.image = (NetworkImageView) convertView.findViewById(
					R.id.iv_select_image);
			
			convertView.setTag(holder);
		}
		
		final AlbumPhoto data = (AlbumPhoto) getItem(position);
		final ImageLoader il = RequestManager.getImageLoader();
		// This runs for new and recycled cells alike, so a reused cell loads the small-size URL of
		// its new position through Volley's shared ImageLoader.
		holder.image.setImageUrl(data.smallUrl, il);
		
		return convertView;
	}

}
