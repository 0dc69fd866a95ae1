/*
 * Handles a failed praise request by logging the Volley error message under the detail activity's
 * tag and showing a fixed network-error toast.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class PraiseRequestErrorListener implements Response.ErrorListener {

	final TopicsDetailActivity activity;

	PraiseRequestErrorListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// A null error is ignored silently.
		if (error != null) {
			Log.v(TopicsDetailActivity.TAG, "error:" + error.getMessage());
			ErrorToast.showToast(activity, "网络错误");
		}
	}
}
