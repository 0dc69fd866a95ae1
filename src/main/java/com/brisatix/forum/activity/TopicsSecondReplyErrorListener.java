/*
 * Handles a failed request for the second-reply activity by logging the error under "TAGD" and
 * showing a fixed network-error toast; a null error is ignored.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class TopicsSecondReplyErrorListener implements Response.ErrorListener {

	final TopicsSecondReplyActivity activity;

	TopicsSecondReplyErrorListener(TopicsSecondReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			Log.v("TAGD", "error:" + error.getMessage());
			ErrorToast.show(activity, "网络错误");
		}

	}

}
