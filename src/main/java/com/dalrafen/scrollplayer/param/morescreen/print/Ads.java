/*
 * Serializable record of one ad schedule: its number, template code, total file size, list of Area
 * entries, start date and whether progress should be shown. It is filled either through the full
 * constructor or through the empty constructor plus setters.
 */
package com.dalrafen.scrollplayer.param.morescreen.print;

import java.io.Serializable;
import java.util.List;

public class Ads implements Serializable{
	
	/**
	 * Any reader deserializing an Ads must see this same value, so keep it when fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String adsNo;
	/**
	 * Kept as a String, while Template.getLocations takes an int, so callers must parse it before
	 * looking up locations.
	 */
	private String template;
	private long totalFileSize;
	private List<Area> areas;
	private String startDate;
	private boolean isNeedProgress;

	public Ads(String adsNo, String template, long totalFileSize,
			List<Area> areas, String startDate,boolean isNeedProgress) {
		this.adsNo = adsNo;
		this.template = template;
		this.totalFileSize = totalFileSize;
		this.areas = areas;
		this.startDate = startDate;
		this.isNeedProgress = isNeedProgress;
	}

	
	
	public Ads() {
	}

	public String getAdsNo() {
		return adsNo;
	}

	public void setAdsNo(String adsNo) {
		this.adsNo = adsNo;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public long getTotalFileSize() {
		return totalFileSize;
	}

	public void setTotalFileSize(long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public boolean isNeedProgress() {
		return isNeedProgress;
	}
	public void setNeedProgress(boolean isNeedProgress) {
		this.isNeedProgress = isNeedProgress;
	}

}
