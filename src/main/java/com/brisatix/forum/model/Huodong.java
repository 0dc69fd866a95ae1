/*
 * Serializable model of an activity entry whose image list arrives as a JSON array string in
 * images_src. initImagesArray must be called to decode that string into the images field, which
 * stays null until then.
 */
package com.brisatix.forum.model;

import com.brisatix.forum.common.StringUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Huodong implements Serializable {
	/**
	 * 普通活动类型
	 */
	public static final int TYPE_NORMAL = 0;
	/**
	 * 猜帖子等拼获得金币的活动
	 */
	public static final int TYPE_PICTURE_GUESS = 1;
	
	/**
	 * Compared with TYPE_NORMAL or TYPE_PICTURE_GUESS, and defaults to TYPE_NORMAL.
	 */
	public int type = 0;
	

	/**
	 * 活动标题（长标题）
	 */
	public String title;
	
	/**
	 * 活动描述
	 */
	public String descritpion;
	
	/**
	 * 活动列表bannner图片地址
	 */
	public String images_bannner_src;
	
	/**
	 * 活动图片集合（用json来记录）
	 */
	public String images_src;
	
	public String hd_id;

	public String time_interval;
	
	public String[] images;

	private static final long serialVersionUID = 12234L;
	
	//初始化图片地址列表
	public void initImagesArray(){
		
		// Skips input that StringUtils2 treats as empty, and a string made of just two quote
		// characters, leaving images unchanged. For example, a two-item JSON array such as
		// ["a.jpg","b.jpg"] becomes a two-element array.
		if(!StringUtils2.isEmpty(images_src) && !images_src.equals("\"\"")){
			
			Type type = new TypeToken<String[]>() {
			}.getType();
			
			Gson gson = new Gson();
			
			images = gson.fromJson(images_src , type);
		}
	}
}
