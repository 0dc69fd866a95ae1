/*
 * Gson TypeToken subclass that keeps ArrayList<Topic> as a runtime type for parsing the datas.info
 * array. The owner field is only stored.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.Topic;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TopicListTypeToken extends TypeToken<ArrayList<Topic>> {
	final TopicListResponseListener owner;
	TopicListTypeToken(TopicListResponseListener paramTopicsActivity) {this.owner = paramTopicsActivity;}
}
