/*
 * Gson TypeToken for a single User, used to parse datas.userInfo into owner.user. The owner field
 * is only stored.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.User;
import com.google.gson.reflect.TypeToken;

class UserInfoTypeToken extends TypeToken<User>{

	final TopicListResponseListener owner;

	UserInfoTypeToken(TopicListResponseListener paramTopicsActivity) {this.owner = paramTopicsActivity;}
}
