/*
 * Gson type token that captures ArrayList<Message>, so the messages response listener can
 * deserialize a JSON array into that generic list.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.Message;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MessageListTypeToken extends TypeToken<ArrayList<Message>> {

	final MessagesResponseListener listener;

	MessageListTypeToken(MessagesResponseListener listener) {
		super();
		this.listener = listener;
	}
}
