/*
 * Serializable wrapper that keeps a list of PersonalReply entries as one storable object. The
 * constructor and the setter store the given list reference directly.
 */
package com.brisatix.forum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplysCache implements Serializable{
	private static final long serialVersionUID = 1L;
	private ArrayList<PersonalReply> replies;
	
	public ReplysCache(ArrayList<PersonalReply> replies) {
		super();
		this.replies = replies;
	}

	public ArrayList<PersonalReply> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<PersonalReply> replies) {
		this.replies = replies;
	}
}
