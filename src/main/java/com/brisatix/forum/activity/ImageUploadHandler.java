/*
 * Handles the HTTP response for each image upload in a topic post. Each successful reply
 * increments the activity's uploadIndex and adds the returned url to imagePaths. When uploadIndex
 * reaches imageCount, the topic itself is posted. A failure status, a false success flag or a JSON
 * error calls onPostFailure instead.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ImageUploadHandler extends AsyncHttpResponseHandler {
	
	final TopicCommitActivity activity;
	
	ImageUploadHandler(TopicCommitActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String s = "失败" + responseBody;
		Log.v(TopicCommitActivity.LOG_TAG, s);
		
		activity.onPostFailure();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String s = "成功" + new String(responseBody);
		Log.v(TopicCommitActivity.LOG_TAG, s);
		try {
			JSONObject response = new JSONObject(new String(responseBody));
			if (response.getBoolean("success")) {
				// Counted before datas is read, so a reply that then fails on datas or url has
				// still advanced the count.
				++activity.uploadIndex;
				JSONObject datas = response.getJSONObject("datas");
				if (datas != null) {
					activity.imagePaths.add(datas.getString("url"));
				}
				
				// For example, with imageCount 3 the third successful reply triggers postTopic.
				if (activity.imageCount == activity.uploadIndex) {
					activity.postTopic();
				}
			} else {
				activity.onPostFailure();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			s = "上传失败" + e.getLocalizedMessage();
			Log.v(TopicCommitActivity.LOG_TAG, s);
			
			activity.onPostFailure();
		}
	}
}
