/*
 * On a failed topic post request, logs the Volley error message and calls the compose activity's
 * onPostFailure.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TopicCommitErrorListener implements Response.ErrorListener {

	final TopicCommitActivity activity;

	TopicCommitErrorListener(TopicCommitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A null error also skips onPostFailure.
		if (error != null) {
			Log.v(TopicCommitActivity.LOG_TAG, "帖子发送 error:" + error.getMessage());
			activity.onPostFailure();
		}
	}
}
