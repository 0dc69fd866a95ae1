package com.obvetix.ilove.model;

/**
 * A contact: its roster entry and the vCard fields that Account reads.
 */
public class Contact2 {
	public String jid;
	public String rosterType;
	public byte[] avatar;
	public String nickName;
	public String sex;
	public String label;
	public String devices;
	/** -1 while unknown. */
	public int vip = -1;
}
