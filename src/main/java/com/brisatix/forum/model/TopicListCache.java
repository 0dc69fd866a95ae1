/*
 * Bundles the regular topic list, the top topic list and one Huodong into a single serializable
 * snapshot. getTopicNews returns the regular list and getTopTopics the top list, both exactly as
 * stored.
 */
package com.brisatix.forum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicListCache implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	ArrayList<Topic> topics; 
	ArrayList<Topic> tops;
	Huodong huodong;
	
	public TopicListCache(ArrayList<Topic> topics,
			ArrayList<Topic> tops,Huodong huodong) {
		super();
		this.topics = topics;
		this.tops = tops;
		this.huodong = huodong;
	}

	public Huodong getHuodong() {
		return huodong;
	}
	
	public ArrayList<Topic> getTopTopics() {
		return tops;
	}
	
	public ArrayList<Topic> getTopicNews() {
		return topics;
	}
	
	
}
