/*
 * Gson type token that captures ArrayList<Topic>, used by the topics response listener to
 * deserialize both of its JSON topic arrays.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.Topic;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TopicListTypeToken2 extends TypeToken<ArrayList<Topic>> {

	final TopicsResponseListener listener;

	TopicListTypeToken2(TopicsResponseListener listener) {
		super();
		this.listener = listener;
	}
}
