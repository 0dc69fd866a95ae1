/*
 * Handles the topic post response. On success it reports success to the compose activity, deletes
 * its temporary files and shows the reward toast. A false flag or an unreadable response calls
 * onPostFailure.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.brisatix.forum.ForumManager;
import com.android.volley.Response;

import org.json.JSONObject;

class TopicCommitSuccessListener implements Response.Listener<JSONObject> {

	final TopicCommitActivity activity;

	TopicCommitSuccessListener(TopicCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v(TopicCommitActivity.LOG_TAG, "帖子发送成功" + response.toString());
		try {
			if (response.getBoolean("success")) {
				activity.onPostSuccess();
				// Temporary files are deleted only on this path, so a failed post does not remove
				// them here.
				activity.deleteTempFiles();
				ForumManager.showRewardToast(response, "发帖成功");
			} else {
				activity.onPostFailure();
			}
		} catch (Exception e) {
			activity.onPostFailure();
		}
	}
}
