/*
 * Serializable wrapper that lets a whole list of PrivateMesssage entries be stored and read back
 * as one object. The constructor and the setter keep the given list reference rather than a copy.
 */
package com.brisatix.forum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MessagePrivateCache implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private ArrayList<PrivateMesssage> messages;
	
	public MessagePrivateCache(ArrayList<PrivateMesssage> messages) {
		super();
		this.messages = messages;
	}

	public ArrayList<PrivateMesssage> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<PrivateMesssage> messages) {
		this.messages = messages;
	}
}
