/*
 * Volley error callback for a delete request from PersonalTopicActivity. It resets
 * owner.selectedPosition to -1, so a later removeTopic() call removes nothing, and shows the
 * error's message.
 */
package com.brisatix.forum.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisatix.forum.common.ErrorToast;

class DeleteReplyErrorListener implements Response.ErrorListener {

	final PersonalTopicActivity owner;
	DeleteReplyErrorListener(PersonalTopicActivity paramPersonalTopicsActivity) {this.owner = paramPersonalTopicsActivity;}
	
	public void onErrorResponse(VolleyError paramVolleyError)	{
		if(paramVolleyError != null){
			owner.selectedPosition = -1;
			ErrorToast.show(owner,paramVolleyError.getMessage());
		}
	}
}
