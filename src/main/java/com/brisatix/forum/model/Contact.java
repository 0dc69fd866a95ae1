package com.brisatix.forum.model;

/**
 * A chat contact as stored on the device.
 */
public class Contact {
	public String nickName;
	/**
	 * "F" 女, "M" 男, "U" 未知
	 */
	public String sex;
	/**
	 * 聊天账号 jid
	 */
	public String email;
}
