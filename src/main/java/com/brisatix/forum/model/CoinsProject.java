package com.brisatix.forum.model;

public class CoinsProject {
	/**
	 * 1登录 2发帖 3回帖 4首次发帖 5首次回帖 6发现漂流瓶
	 */
	public String behave_des;
	/**
	 * 带+号的金币数 
	 */
	public String coin_count;
}
