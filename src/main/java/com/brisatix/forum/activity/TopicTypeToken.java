/*
 * Subclasses Gson's TypeToken with Topic as its argument, so getType yields the Topic type for
 * deserialization.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.Topic;
import com.google.gson.reflect.TypeToken;

class TopicTypeToken extends TypeToken<Topic> {
	
	final TopicDetailSuccessListener parent;
	
	TopicTypeToken(TopicDetailSuccessListener parent) {
		super();
		this.parent = parent;
	}
}
