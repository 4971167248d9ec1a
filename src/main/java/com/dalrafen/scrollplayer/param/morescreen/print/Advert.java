package com.dalrafen.scrollplayer.param.morescreen.print;

import java.io.Serializable;

/**
 * One advert of an area in the Ads JSON: resource id, download url, play order, media type and
 * file size in bytes.
 */
public class Advert implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String url;
	private int order;
	private String type;
	private long fileSize;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public int getOrder() {
		return order;
	}

	public String getType() {
		return type;
	}

	public long getFileSize() {
		return fileSize;
	}

}
