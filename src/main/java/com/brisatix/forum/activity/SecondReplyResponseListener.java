/*
 * Parses the second-level replies of one parent from a JSON response and puts them in the
 * activity's adapter, replacing what it held. A failed response shows its err_msg, and a parse
 * failure shows a generic toast. Loading is dismissed first in every case.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.model.Reply;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

class SecondReplyResponseListener implements
Response.Listener<JSONObject> {
	
	final TopicsSecondReplyActivity activity;
	
	SecondReplyResponseListener (TopicsSecondReplyActivity activity) {
	this.activity = activity;
}

@Override
public void onResponse(JSONObject response) {
activity.dismissLoading(activity);
try {
	if (response.getBoolean("success")) {
		// The TypeToken subclass keeps ArrayList<Reply> at runtime, so Gson builds Reply objects
		// instead of generic maps.
		Type replyListType = new SecondReplyTypeToken(this).getType();
		ArrayList<Reply> replies = (ArrayList<Reply>) new Gson().fromJson(
				response.getString("datas"), replyListType);
		// The one page loaded fills the list; an empty list leaves the adapter as is.
		if (replies.size() > 0) {
			activity.replyAdapter.setReplies(replies);
		}
	} else {
		ErrorToast.showToast(activity, response.getString("err_msg"));
	}
} catch (Exception exception) {
	Log.v(TopicsSecondReplyActivity.LOG_TAG, "回复解析失败 " + exception.getMessage());
	ErrorToast.showToast(activity, "数据解析错误");
}
}

}
