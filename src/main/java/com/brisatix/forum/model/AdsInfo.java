package com.brisatix.forum.model;

import java.io.Serializable;

public class AdsInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//title of topic in pic
	public String title;
	
	//ads topic
	public Topic topic;
	
	public String pic_url;
}
