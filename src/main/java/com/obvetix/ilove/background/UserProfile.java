/*
 * Holds a user's public profile and moves it between three forms: per-account SharedPreferences, a
 * vCard with custom fields, and copies of itself. vip and showInOnline are kept as ints, with
 * showInOnline as 1 or 0. The avatar is stored as Base64 text in preferences and as raw bytes in
 * the vCard.
 */
package com.obvetix.ilove.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Arrays;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class UserProfile {
	private int vip;
	private String devices;
	private String label;
	private String nickName;
	private String sex;
	private byte[] avatar;
	private int showInOnline;

	private UserProfile() {
	}

	/**
	 * Copies field by field. The avatar array is shared, not cloned, so changing its bytes affects
	 * both profiles.
	 */
	public UserProfile(UserProfile other) {
		this.nickName = other.nickName;
		this.sex = other.sex;
		this.avatar = other.avatar;
		this.label = other.label;
		this.vip = other.vip;
		this.devices = other.devices;
		this.showInOnline = other.showInOnline;
	}

	/**
	 * With a null accountId nothing is read, and every field keeps its default: null strings and
	 * avatar, vip 0, showInOnline 0. Otherwise each key missing from the file gets the same
	 * defaults. A stored show_in_online counts as on only when it equals 1.
	 */
	public static UserProfile load(Context context, String accountId) {
		UserProfile userProfile = new UserProfile();
		if (accountId != null) {
			SharedPreferences prefs = context.getSharedPreferences("pref."
					+ accountId, Context.MODE_PRIVATE);
			userProfile.setNickName(prefs.getString("nickName", null));
			userProfile.setSex(prefs.getString("sex", null));
			userProfile.setLabel(prefs.getString("label", null));
			userProfile.setVip(prefs.getInt("vip", 0));
			userProfile.setDevices(prefs.getString("devices", null));
			userProfile.setShowInOnline(prefs.getInt("show_in_online", 0) == 1);
			String avatarStr = prefs.getString("avatar", null);
			if (avatarStr != null) {
				userProfile.setAvatar(Base64
						.decode(avatarStr, Base64.DEFAULT));
			} else {
				userProfile.setAvatar((byte[]) null);
			}
		}
		return userProfile;
	}

	/**
	 * Every value is written as text. A null devices becomes the string "null", and showInOnline
	 * becomes "1" or "0".
	 */
	public VCard toVCard() {
		VCard vCard = new VCard();
		vCard.setNickName(nickName);
		vCard.setAvatar(avatar);
		vCard.setField("SEX", sex);
		vCard.setField("LABEL", label);
		vCard.setField("VIP", String.valueOf(vip));
		vCard.setField("DEVICES", String.valueOf(devices));
		vCard.setField("SHOW_IN_ONLINE", String.valueOf(showInOnline));
		return vCard;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * A missing or non-numeric VIP or SHOW_IN_ONLINE field makes parseInt throw and leaves the
	 * value at 0; for example, "abc" gives vip 0.
	 */
	public void fromVCard(VCard vCard) {
		this.nickName = vCard.getNickName();
		this.sex = vCard.getField("SEX");
		this.label = vCard.getField("LABEL");
		this.avatar = vCard.getAvatar();
		String vip = vCard.getField("VIP");
		this.vip = 0;
		try {
			this.vip = Integer.parseInt(vip);
		} catch (Exception e) {
		}
		String showInOnline = vCard.getField("SHOW_IN_ONLINE");
		this.showInOnline = 0;
		try {
			this.showInOnline = Integer.parseInt(showInOnline);
		} catch (Exception e) {
		}
		this.devices = vCard.getField("DEVICES");
	}

	public void setShowInOnline(boolean showInOnline) {
		if (showInOnline) {
			this.showInOnline = 1;
		} else {
			this.showInOnline = 0;
		}
	}

	public void setAvatar(byte[] bytes) {
		this.avatar = bytes;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Writes every field in one edit that apply commits in the background. A null avatar is stored
	 * as a null string. Base64 flag 0 is DEFAULT, which matches the decode in load.
	 */
	public void save(Context context, String accountId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("pref." + accountId,
				Context.MODE_PRIVATE).edit();
		prefs.putString("nickName", nickName);
		prefs.putString("sex", sex);
		prefs.putString("label", label);
		if (avatar != null) {
			prefs.putString("avatar", Base64.encodeToString(avatar, 0));
		} else {
			prefs.putString("avatar", null);
		}
		prefs.putInt("vip", vip);
		prefs.putString("devices", devices);
		prefs.putInt("show_in_online", showInOnline);
		prefs.apply();
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public byte[] getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setDevices(String devices) {
		this.devices = devices;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Equality uses only nickName, avatar bytes, sex and label. Two profiles that differ just in
	 * vip, devices or showInOnline compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equaled = false;
		if (o instanceof UserProfile) {
			UserProfile other = (UserProfile) o;
			if (((nickName == null) ? (other.getNickName() == null) : nickName
					.equals(other.getNickName()))
					&& ((avatar == null) ? (other.getAvatar() == null)
							: Arrays.equals(avatar, other.getAvatar()))
					&& ((sex == null) ? (other.getSex() == null) : sex
							.equals(other.getSex()))
					&& ((label == null) ? (other.getLabel() == null) : label
							.equals(other.getLabel()))) {
				equaled = true;
			}
		}
		return equaled;
	}

	public int getVip() {
		return vip;
	}

	public String getDevices() {
		return devices;
	}
}
