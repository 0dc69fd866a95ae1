/*
 * Plain holder for one gift sender, with every field kept as text.
 */
package com.obvetix.ilove.cache;

public class GiftSender {
	public String userId;
	public String nickname;
	public String sex;
	public String avatarUrl;
	public String yunbiTotal;
}
