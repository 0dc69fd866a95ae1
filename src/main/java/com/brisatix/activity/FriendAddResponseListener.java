/*
 * Parses the friend-add server reply and hands it to the activity's list adapter. On a true
 * "success" flag, Gson decodes the "datas" string into a list of Mission using the generic type
 * from FriendAddTypeToken. Otherwise the "err_msg" text is shown, and any parse exception shows a
 * data-error toast.
 */
package com.brisatix.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.model.Mission;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class FriendAddResponseListener implements Response.Listener<JSONObject> {

	final FriendAddActivity activity;

	FriendAddResponseListener(FriendAddActivity value) {
		activity = value;
	}

	@Override
	public void onResponse(JSONObject response) {

		// Runs before parsing, so the loading indicator is cleared on success, server error and
		// parse failure alike.
		activity.dismissLoading(activity);

		try {
			boolean success = response.getBoolean("success");
			if (success) {
				Type listType = new FriendAddTypeToken(this)
						.getType();
				// getString throws when the key is absent rather than returning null, so a missing
				// "datas" ends up in the catch block.
				if (response.getString("datas") != null) {
					ArrayList<Mission> arraylist = new Gson()
							.fromJson(response.getString("datas"),
									listType);
					activity.friendAdapter.setMissions(arraylist);
				}
			} else {
				ErrorToast.show(activity, response.getString("err_msg"));
			}
		} catch (Exception e) {
			Log.v(FriendAddActivity.logTag, "回复解析失败 " + e.getMessage());
			ErrorToast.show(activity, "数据解析错误");
		}
	}
}
