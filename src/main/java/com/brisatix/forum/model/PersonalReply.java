package com.brisatix.forum.model;

import java.io.Serializable;

public class PersonalReply implements Serializable {
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * 判断是否有org1和org2
	 * <br>type = 1 , org1 = null ;type = 2 , org2 = null
	 */
	public String type;

	/**
	 * 现在的贴子内容（一级），数据结构同Topic
	 */
	public Topic org1;
	
	/**
	 * 现在的贴子内容（二级），数据结构同Reply
	 */
	public Reply org2;
	/**
	 * 专区的id
	 */
	public String section_id;
	/**
	 * 贴子id
	 */
	public String topic_id;
	
	/**
	 * 回复谁
	 */
	public String from;
	
	/**
	 * 回复内容
	 */
	public Reply reply;
	
	/**
	 * 回复的用户的信息
	 */
	public User user;
	
}
