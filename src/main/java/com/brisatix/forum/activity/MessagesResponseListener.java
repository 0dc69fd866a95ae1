/*
 * Parses the message-list response for the message detail activity. On a true "success" flag it
 * hides the loading indicator, deserializes the JSON string under "datas" then "messages" into
 * messages with Gson, hands them to the adapter and selects the last row. A false flag or any
 * exception thrown while parsing reports a load failure instead.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.model.Message;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class MessagesResponseListener implements Response.Listener<JSONObject> {

	final MessageDetailActivity activity;

	MessagesResponseListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		Log.v("TAGD", response.toString());
		try {
			boolean success = response.getBoolean("success");
			if (success) {
				// The indicator is dismissed before parsing starts, so it is already hidden if a
				// parse exception then leads to onLoadFailed.
				activity.dismissLoading(activity);
				JSONObject data = response.getJSONObject("datas");
				String mapString2 = data.getString("messages");
				Gson gson = new Gson();
				Type mapType = new MessageListTypeToken(this).getType();
				ArrayList<Message> messages = gson.fromJson(mapString2, mapType);

				activity.messageAdapter.setMessages(messages);
				activity.messageList.setSelection(activity.messageAdapter
						.getCount() - 1);

			} else {
				activity.onLoadFailed();
			}
		} catch (Exception ex) {

			activity.onLoadFailed();
		}

	}

}
