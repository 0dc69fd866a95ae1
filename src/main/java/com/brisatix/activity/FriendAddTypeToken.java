/*
 * Subclassing TypeToken captures ArrayList<Mission> so that getType() gives Gson the full generic
 * list type for decoding.
 */
package com.brisatix.activity;

import com.brisatix.forum.model.Mission;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class FriendAddTypeToken extends TypeToken<ArrayList<Mission>> {

	final FriendAddResponseListener listener;

	FriendAddTypeToken(FriendAddResponseListener value) {
		listener = value;
	}
}
