/*
 * Reads the success flag from each response and discards it, so the outcome has no effect on the
 * screen.
 */
package com.brisatix.forum.activity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SuccessFlagListener implements Response.Listener<JSONObject> {

	final TopicsDetailActivity activity;

	SuccessFlagListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			response.getBoolean("success");
		} catch (JSONException e) {
			// A missing or non-boolean flag only prints a stack trace.
			e.printStackTrace();
		}
	}
}
