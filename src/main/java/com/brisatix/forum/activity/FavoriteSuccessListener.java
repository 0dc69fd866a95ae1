/*
 * Handles the server's JSON reply to a favorite toggle. On success it flips the topic's favorite
 * flag, redraws the favorite view, records in favoriteDeleted whether the favorite was removed,
 * and confirms with a toast. Otherwise it shows the server's msg, or the exception text. Every
 * branch dismisses the progress dialog.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.common.ToastUtils;

import org.json.JSONObject;

class FavoriteSuccessListener implements Response.Listener<JSONObject> {

	final TopicsDetailActivity activity;

	FavoriteSuccessListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v(TopicsDetailActivity.TAG, response.toString());
		try {
			if (response.getBoolean("success")) {
				activity.dismissProgress(activity);

				// The new state is the inverse of the local flag and is not read from the
				// response, so each successful reply toggles it exactly once.
				activity.topic.favorite = !activity.topic.favorite;
				activity.refreshFavoriteView();
				if (activity.topic.favorite) {
					activity.favoriteDeleted = false;
					ToastUtils.showToast(activity, "收藏成功", "", 0, true);
				} else {
					activity.favoriteDeleted = true;
					ToastUtils.showToast(activity, "取消收藏成功", "", 0, true);
				}
			} else {
				activity.dismissProgress(activity);
				ErrorToast.showToast(activity, response.getString("msg"));
			}
		} catch (Exception e) {
			// Reached when success or msg is missing or has the wrong type.
			activity.dismissProgress(activity);
			ErrorToast.showToast(activity, e.getMessage());
		}
	}
}
