/*
 * Bundles the section list and the ad list into one serializable object, so both are cached and
 * restored together. getSessionsInfo returns the sections and getAdsInfo returns the ads, each as
 * the stored reference.
 */
package com.brisatix.forum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionInfoCache implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	ArrayList<SectionInfo> sections; 
	ArrayList<AdsInfo> ads;
	
	public SectionInfoCache(ArrayList<SectionInfo> sections,
			ArrayList<AdsInfo> ads) {
		super();
		this.sections = sections;
		this.ads = ads;
	}

	public ArrayList<AdsInfo> getAdsInfo() {
		return ads;
	}
	
	public ArrayList<SectionInfo> getSessionsInfo() {
		return sections;
	}
	
	
}
