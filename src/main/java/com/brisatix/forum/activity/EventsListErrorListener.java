/*
 * Forwards a failed Volley request's error to the events list activity's onRequestError; a null
 * error is ignored.
 */
package com.brisatix.forum.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EventsListErrorListener implements Response.ErrorListener {

	final EventsListActivity activity;

	EventsListErrorListener(EventsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (error != null) {
			this.activity.onRequestError(error);
		}

	}

}
