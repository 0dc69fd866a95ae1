/*
 * Handles a failed request for the second-reply activity by logging the error under the activity's
 * LOG_TAG and showing the error's own message as a toast, unlike the fixed-text variant; a null
 * error is skipped.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class TopicsSecondReplyErrorLogListener implements Response.ErrorListener {

	final TopicsSecondReplyActivity activity;

	TopicsSecondReplyErrorLogListener(TopicsSecondReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			Log.v(TopicsSecondReplyActivity.LOG_TAG,
					"error:" + error.getMessage());
			ErrorToast.show(activity, error.getMessage());
		}

	}

}
