/*
 * Serializable private-message record with receiver and sender uids, content, message id and send
 * time, all as strings.
 */
package com.brisatix.forum.model;

import java.io.Serializable;

public class Message implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 发给谁，即接收者
	 */
	public String to_uid;
	/**
	 * 从谁那来
	 */
	public String from_uid;
	
	/**
	 * 消息内容
	 */
	public String content;
	
	/**
	 * 消息id
	 */
	public String pmid;
	
	/**
	 * 发送时间
	 */
	public String sendtime;
}
