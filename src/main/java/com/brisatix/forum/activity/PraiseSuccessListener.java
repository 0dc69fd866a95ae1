/*
 * Handles the server reply to a praise request. On success it marks the topic praised, adds one to
 * its praise count, redraws the praise view, and shows the reward toast built from the response.
 * Otherwise it shows the server's msg, or the exception text. Each path dismisses the progress
 * dialog first.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.ForumManager;
import com.brisatix.forum.common.ErrorToast;

import org.json.JSONObject;

class PraiseSuccessListener implements Response.Listener<JSONObject> {

	final TopicsDetailActivity activity;

	PraiseSuccessListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v(TopicsDetailActivity.TAG, response.toString());
		try {
			if (response.getBoolean("success")) {
				activity.dismissProgress(activity);

				activity.topic.praise = true;
				// The count is raised locally, for example from 4 to 5, rather than reread from
				// the reply.
				activity.topic.praise_count++;
				activity.refreshPraiseView();

				// show toast
				ForumManager.showRewardToast(response, "点赞成功");
			} else {
				activity.dismissProgress(activity);
				ErrorToast.showToast(activity, response.getString("msg"));
			}

		} catch (Exception e) {
			activity.dismissProgress(activity);
			ErrorToast.showToast(activity, e.getMessage());
		}
	}
}
