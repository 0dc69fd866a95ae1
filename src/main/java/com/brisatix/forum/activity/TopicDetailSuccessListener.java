/*
 * Parses the topic detail response into a Topic with Gson, using TopicTypeToken for the target
 * type, and installs it on the detail activity. It builds the images array, writes the reply and
 * praise counts into their labels, marks the topic loaded, and refreshes the reply list. A false
 * flag shows the server's msg; any parse or lookup error shows a fixed parse-error toast.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.brisatix.forum.R;
import com.brisatix.forum.common.ErrorToast;
import com.brisatix.forum.model.Topic;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

class TopicDetailSuccessListener implements Response.Listener<JSONObject> {
	
	final TopicsDetailActivity activity;
	
	TopicDetailSuccessListener(TopicsDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		try {
			if(response.getBoolean("success"))
			{
				Type type = new TopicTypeToken(this).getType();
				
				Gson gson = new Gson();
				// datas is taken as a string and parsed again by Gson; a null result leaves the
				// activity's previous topic and labels untouched.
				Topic topic = gson.fromJson(response.getString("datas"), type);
				if (topic != null) {
					topic.initImagesArray();
					activity.topic = topic;
					// Both labels fill a format string with the counts, for example reply_count 12
					// fills reply_format with 12.
					activity.replyButtonText.setText(activity.getResources().getString(R.string.reply_format, activity.topic.reply_count));
					activity.praiseText.setText(activity.getResources().getString(R.string.praise_format, activity.topic.praise_count));
					activity.topicLoaded = true;
					activity.replyAdapter.notifyDataSetChanged();
				}
			} else {
				ErrorToast.showToast(activity, response.getString("msg"));
			}
		} catch (Exception e) {
			Log.v(TopicsDetailActivity.TAG, "帖子解析失败 " + e.getMessage());
			ErrorToast.showToast(activity, "帖子数据解析错误");
		}
	}
}
