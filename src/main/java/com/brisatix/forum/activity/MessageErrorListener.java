/*
 * Handles a failed message-list load by logging the error text under the "TAGD" tag and reporting
 * the load failure to the message detail activity; a null error does nothing.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MessageErrorListener implements Response.ErrorListener {

	final MessageDetailActivity activity;

	MessageErrorListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			Log.v("TAGD", "error:" + error.getMessage());
			activity.onLoadFailed();
		}

	}

}
