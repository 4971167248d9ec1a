/*
 * Holds the two image URLs, the title and the description of a cover entry, with plain accessors.
 */
package com.dalrafen.scrollplayer.param;

import com.dalrafen.db.sqlite.Id;

public class Cover {
	private String wUrl;

	private String hUrl;

	@Id
	private String title;

	private String desc;

	public Cover() {
	}

	/**
	 * Argument order is title, wUrl, hUrl, desc, which differs from the field order; the second
	 * argument fills wUrl.
	 */
	public Cover(String title, String url, String hUrl, String desc) {
		super();
		this.title = title;
		this.wUrl = url;
		this.hUrl = hUrl;
		this.desc = desc;
	}

	public String getWUrl() {
		return wUrl;
	}

	public void setWUrl(String url) {
		this.wUrl = url;
	}

	public String getHUrl() {
		return hUrl;
	}

	public void setHUrl(String hUrl) {
		this.hUrl = hUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
