/*
 * Shows a fixed network-error toast on the detail activity for any non-null Volley error, without
 * logging it.
 */
package com.brisatix.forum.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class NetworkErrorListener implements Response.ErrorListener {

	final TopicsDetailActivity activity;

	NetworkErrorListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			ErrorToast.showToast(activity, "网络错误");
		}
	}
}
