/*
 * TypeToken subclass that captures ArrayList<Topic> for Gson; the stored listener is not read in
 * this class.
 */
package com.obvetix.ilove.chat;

import com.brisatix.forum.model.Topic;

import java.util.ArrayList;

class TopicListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<Topic>> {
	final TopicListResponseListener listener;
	TopicListTypeToken(TopicListResponseListener topicListResponseListener) {
		listener = topicListResponseListener;
	}
}
