/*
 * Volley error callback for a praise request from PersonalTopicActivity. It runs only for a
 * non-null error, logs that error's message under the activity's log tag and shows it as a toast.
 */
package com.brisatix.forum.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class PraiseErrorListener implements Response.ErrorListener {

	final PersonalTopicActivity owner;
	PraiseErrorListener(PersonalTopicActivity paramTopicsActivity) {this.owner = paramTopicsActivity;}
	
	public void onErrorResponse(VolleyError paramVolleyError)
	{
		if(paramVolleyError != null){
			Log.v(PersonalTopicActivity.logTag, "error:" + paramVolleyError.getMessage());
			ErrorToast.show(owner, paramVolleyError.getMessage());
		}
	}
}
