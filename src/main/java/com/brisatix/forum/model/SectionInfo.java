/*
 * Serializable description of a forum section: its id, name, logo, description and the enalbe
 * flag, all kept as strings.
 */
package com.brisatix.forum.model;

import java.io.Serializable;

public class SectionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String section_id;
	
	public String section_name;
	
	public String section_logo;
	
	public String section_des;
	
	/**
	 * 是否有新帖子
	 */
	public String enalbe;
	
}
