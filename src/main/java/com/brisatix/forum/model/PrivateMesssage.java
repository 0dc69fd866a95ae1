/*
 * Pairs one Message with a User record so that both serialize together.
 */
package com.brisatix.forum.model;

import java.io.Serializable;

public class PrivateMesssage implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 接收的私信内容
	 */
	public Message messages;
	
	/**
	 * 接收人的信息
	 */
	public User messagerInfo;
}
