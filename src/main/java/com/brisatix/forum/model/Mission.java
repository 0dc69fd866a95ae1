package com.brisatix.forum.model;

import java.io.Serializable;

public class Mission implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 任务行为
	 * 
	 * 1.发现漂流瓶，回复2个贴子以上
	 * 2.点赞3个帖子
	 * 3.发现漂流瓶3次
	 * 
	 */
	public String action;
	
	/**
	 * 条件
	 */
	public String condition;
	
	/**
	 * 数目
	 */
	public String num;
	
	/**
	 * 已完成的数量
	 */
	public String process;
	
	/**
	 * 奖励的金币
	 */
	public String priase;
}
