package com.brisatix.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brisatix.forum.common.StringUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * A forum topic as the API sends it; Gson fills the fields by name. It travels between screens
 * as a Parcelable and is cached on disk as a Serializable.
 */
public class Topic implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public String mid;
	public String section_id;
	public String title;
	public String content;
	/**
	 * 发帖时间，毫秒
	 */
	public String c_time;
	public User author;
	/**
	 * 1 = 匿名
	 */
	public int is_anonymous;
	public boolean praise;
	public int praise_count;
	public int reply_count;
	public boolean favorite;
	/**
	 * 2 置顶, 3 精品, 4 推荐, 5 活动
	 */
	public int tag;
	/**
	 * 外链，非空时打开网页
	 */
	public String href;
	/**
	 * 封面，JSON 文本 {url,width,height}
	 */
	public String cover_info;
	/**
	 * 图片地址集合（用json来记录）
	 */
	public String images_src;
	public String[] images;

	public Topic() {
	}

	/**
	 * Fills images from the JSON text in images_src; images stays as sent when that is empty.
	 */
	public void initImagesArray() {
		if (!StringUtils2.isEmpty(images_src) && !images_src.equals("\"\"")) {
			Type type = new TypeToken<String[]>() {
			}.getType();
			images = new Gson().fromJson(images_src, type);
		}
	}

	Topic(Parcel in) {
		mid = in.readString();
		section_id = in.readString();
		title = in.readString();
		content = in.readString();
		c_time = in.readString();
		author = in.readParcelable(User.class.getClassLoader());
		is_anonymous = in.readInt();
		praise = in.readInt() != 0;
		praise_count = in.readInt();
		reply_count = in.readInt();
		favorite = in.readInt() != 0;
		tag = in.readInt();
		href = in.readString();
		cover_info = in.readString();
		images_src = in.readString();
		images = in.createStringArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mid);
		dest.writeString(section_id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(c_time);
		dest.writeParcelable(author, flags);
		dest.writeInt(is_anonymous);
		dest.writeInt(praise ? 1 : 0);
		dest.writeInt(praise_count);
		dest.writeInt(reply_count);
		dest.writeInt(favorite ? 1 : 0);
		dest.writeInt(tag);
		dest.writeString(href);
		dest.writeString(cover_info);
		dest.writeString(images_src);
		dest.writeStringArray(images);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Topic> CREATOR = new TopicCreator();
}
