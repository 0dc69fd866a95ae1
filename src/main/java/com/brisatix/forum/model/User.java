package com.brisatix.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A forum user as the API sends it (login datas, topic and reply authors); Gson fills the fields
 * by name.
 */
public class User implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String nickname;
	/**
	 * "F" 女, 其他为男
	 */
	public String sex;
	/**
	 * 头像地址（帖子和回复的作者）
	 */
	public String touxiang;
	/**
	 * 头像地址（登录返回）
	 */
	public String avatar;
	/**
	 * 聊天账号 jid
	 */
	public String email;
	public String account;
	public String passwd;
	public String sessionKey;
	public String coin_total;
	public String level;
	public String SurplusCoin;
	public String meilis;
	/**
	 * 小纸条权限 0/1
	 */
	public int xiaozhitiao;
	/**
	 * 加好友权限 0/1
	 */
	public int jiahaoyou;
	public int nicknameSearch;
	public String inviteCode;
	/**
	 * 1 = VIP
	 */
	public int is_vip;
	/**
	 * 设备列表，以 ";" 分隔
	 */
	public String device;

	public User() {
	}

	public User(User other) {
		uid = other.uid;
		nickname = other.nickname;
		sex = other.sex;
		touxiang = other.touxiang;
		avatar = other.avatar;
		email = other.email;
		account = other.account;
		passwd = other.passwd;
		sessionKey = other.sessionKey;
		coin_total = other.coin_total;
		level = other.level;
		SurplusCoin = other.SurplusCoin;
		meilis = other.meilis;
		xiaozhitiao = other.xiaozhitiao;
		jiahaoyou = other.jiahaoyou;
		nicknameSearch = other.nicknameSearch;
		inviteCode = other.inviteCode;
		is_vip = other.is_vip;
		device = other.device;
	}

	User(Parcel in) {
		uid = in.readString();
		nickname = in.readString();
		sex = in.readString();
		touxiang = in.readString();
		avatar = in.readString();
		email = in.readString();
		account = in.readString();
		passwd = in.readString();
		sessionKey = in.readString();
		coin_total = in.readString();
		level = in.readString();
		SurplusCoin = in.readString();
		meilis = in.readString();
		xiaozhitiao = in.readInt();
		jiahaoyou = in.readInt();
		nicknameSearch = in.readInt();
		inviteCode = in.readString();
		is_vip = in.readInt();
		device = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(nickname);
		dest.writeString(sex);
		dest.writeString(touxiang);
		dest.writeString(avatar);
		dest.writeString(email);
		dest.writeString(account);
		dest.writeString(passwd);
		dest.writeString(sessionKey);
		dest.writeString(coin_total);
		dest.writeString(level);
		dest.writeString(SurplusCoin);
		dest.writeString(meilis);
		dest.writeInt(xiaozhitiao);
		dest.writeInt(jiahaoyou);
		dest.writeInt(nicknameSearch);
		dest.writeString(inviteCode);
		dest.writeInt(is_vip);
		dest.writeString(device);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<User> CREATOR = new UserCreator();
}
