/*
 * Ignores every Volley error it receives, leaving the detail screen unchanged and showing nothing
 * to the user.
 */
package com.brisatix.forum.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentErrorListener implements Response.ErrorListener {

	final TopicsDetailActivity activity;

	SilentErrorListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
