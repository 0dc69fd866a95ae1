/*
 * Gson TypeToken subclass that captures ArrayList<Reply> for parsing reply pages; the listener
 * field is only stored.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.Reply;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ReplyListTypeToken extends TypeToken<ArrayList<Reply>> {
	
	final ReplyListResponseListener listener;
	
	ReplyListTypeToken (ReplyListResponseListener listener) {
		this.listener = listener;
	}

}
