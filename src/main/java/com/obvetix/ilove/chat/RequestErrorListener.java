/*
 * When a Volley request fails, clears the fragment's requestSent flag, as SignInResponseListener
 * does after any reply.
 */
package com.obvetix.ilove.chat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RequestErrorListener implements Response.ErrorListener {
	
	final MessageTabFragment owner;
	
	RequestErrorListener(MessageTabFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		owner.requestSent = false;
	}

}
