/*
 * Turns the album list response, a JSON array, into the activity's photos array sorted newest
 * first, then asks the activity to redraw. The loaded flag separates the first response from later
 * ones: the first onSuccess or onError ends the activity's loading state through
 * finishLoading(true), and later calls only refresh.
 */
package com.obvetix.ilove.activity;

import android.util.Log;

import com.obvetix.ilove.cache.TaskCallback;
import com.obvetix.ilove.model.AlbumPhoto;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlbumPhotoListCallback implements TaskCallback {
	final PublicAlbumPhotoListActivity activity;
	boolean loaded;
	
	AlbumPhotoListCallback(PublicAlbumPhotoListActivity a){
		this.activity = a;
		this.loaded = false;
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onProgress(Integer progress) {
	}

	@Override
	public void onSuccess(String respJson) {
		// Cleared first, so an empty response or a JSON error part way through leaves photos null,
		// because the array is assigned only after the whole loop.
		activity.photos = null;
		final ArrayList<AlbumPhoto> list = new ArrayList<AlbumPhoto>();
		if (respJson != null && respJson.length() > 0){
			JSONArray array;
			try {
				array = new JSONArray(respJson);
				for (int i = 0, size = array.length(); i < size; i++){
					final JSONObject json = array.getJSONObject(i);
					final AlbumPhoto item = new AlbumPhoto();
					item.id = json.optString("id", null);
					// Missing fields become null, and a missing created_at becomes -1, which
					// places the entry after every photo with a positive timestamp.
					item.createdAt = json.optLong("created_at", -1);
					item.smallUrl = json.optString("small_size", null);
					item.mediumUrl = json.optString("medium_size", null);
					item.originalUrl = json.optString("original_size", null);
					list.add(item);
				}
				activity.photos = list.toArray(new AlbumPhoto[0]);
				Arrays.sort(activity.photos, new AlbumPhotoDateComparator(this));
			} catch (JSONException e) {
				Log.e(PublicAlbumPhotoListActivity.TAG, "Json解析出错", e);
			}
		}
		
		// On the first load the grid is refreshed only when there are photos. Later loads always
		// refresh, so an emptied list also clears the grid.
		if (! loaded){
			if (activity.photos != null && activity.photos.length > 0){
				activity.refreshPhotos();
			}
			loaded = true;
			activity.finishLoading(true);
		} else {
			activity.refreshPhotos();
		}
	}

	@Override
	public void onError(String respJson) {
		// An error keeps whatever photos the activity already holds and only updates the display.
		if (! loaded){
			if (activity.photos != null && activity.photos.length > 0){
				activity.refreshPhotos();
			}
			loaded = true;
			activity.finishLoading(true);
		} else {
			activity.refreshPhotos();
		}
	}

}
