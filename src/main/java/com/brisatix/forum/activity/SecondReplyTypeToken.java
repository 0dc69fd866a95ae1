/*
 * Gson TypeToken subclass capturing ArrayList<Reply> for parsing second-level replies; the
 * listener field is only stored.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.Reply;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SecondReplyTypeToken extends TypeToken<ArrayList<Reply>> {
	
	final SecondReplyResponseListener listener;
	
	SecondReplyTypeToken (SecondReplyResponseListener listener) {
		this.listener = listener;
	}

}
