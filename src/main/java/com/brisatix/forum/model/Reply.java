/*
 * Serializable reply to a topic. son_reply holds nested replies of the same type, so one Reply can
 * carry a tree of comments, while son_reply_count is stored as a separate field from the array's
 * length.
 */
package com.brisatix.forum.model;

import java.io.Serializable;

public class Reply implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 发表回帖的userid
	 */
	public String uid;
	/**
	 * rid:回帖的id，对帖子的回复id
	 */
	public String rid;
	/**
	 * rd_id:用户给用户的回复，是没用的即rd_id=0
	 */
	public int rd_id;
	
	/**
	 * 回复的时间
	 */
	public String reply_time;
	
	/**
	 * 回帖内容
	 */
	public String content;
	
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * 回复贴的所有者的信息
	 */
	public User author;
	
	/**
	 * 楼中楼对应的回复数
	 */
	public int son_reply_count;
	
	/**
	 * 楼中楼评论
	 */
	public Reply[] son_reply;
}
