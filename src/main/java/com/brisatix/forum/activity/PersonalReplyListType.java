/*
 * Gson TypeToken subclass that keeps the generic type ArrayList<PersonalReply> at runtime, so a
 * JSON array can be parsed into that list. The owner field is only stored.
 */
package com.brisatix.forum.activity;

import com.brisatix.forum.model.PersonalReply;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PersonalReplyListType extends TypeToken<ArrayList<PersonalReply>>{

	final PersonalReplyResponseListener owner;
	PersonalReplyListType(PersonalReplyResponseListener paramPersonalReplyResponseListener) {this.owner = paramPersonalReplyResponseListener;}
}
