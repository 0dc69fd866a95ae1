/*
 * Reads the send-message response: a true "success" flag makes the message detail activity append
 * the message locally, while a false flag, a missing key or any thrown exception reports the send
 * as failed.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class MessageActionResponseListener implements Response.Listener<JSONObject> {

	final MessageDetailActivity activity;

	MessageActionResponseListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v("TAGD", response.toString());
		try {
			boolean success = response.getBoolean("success");
			if (success) {
				activity.appendLocalMessage();

			} else {
				activity.onSendFailed();
			}

		} catch (Exception ex) {
			activity.onSendFailed();
		}

	}

}
