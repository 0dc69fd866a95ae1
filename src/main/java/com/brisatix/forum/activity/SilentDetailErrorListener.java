/*
 * Error listener for detail screen requests that discards every Volley error, with no log, toast
 * or state change.
 */
package com.brisatix.forum.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentDetailErrorListener implements Response.ErrorListener {

	final TopicsDetailActivity activity;

	SilentDetailErrorListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
