/*
 * Volley error callback for the topic list request. A non-null error is logged and then passed to
 * owner.onRequestError, which decides how the screen reacts.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TopicErrorListener implements Response.ErrorListener {
	
	final PersonalTopicActivity owner;
	TopicErrorListener(PersonalTopicActivity paramTopicsActivity) {this.owner = paramTopicsActivity;}
	
	public void onErrorResponse(VolleyError paramVolleyError)
	{
		if(paramVolleyError != null){
			Log.v(PersonalTopicActivity.logTag, "error:" + paramVolleyError.getMessage());
			owner.onRequestError(paramVolleyError);
		}
	}
}
