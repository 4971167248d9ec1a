/*
 * Serializable parameters for one advert download task: the Advert, its location and template,
 * pno, start date and file size. One constructor fills every field; the other leaves strings and
 * the advert null and the size 0. Neither checks its values.
 */
package com.dalrafen.scrollplayer.param.morescreen;

import com.dalrafen.scrollplayer.param.morescreen.print.Advert;

import java.io.Serializable;

public class AdvertDownTaskParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private Advert advert;
	private String location;
	private String template;
	private String pno;
	private String startDate;
	/**
	 * A long, so sizes above the int range fit; it stays 0 when the no-argument constructor is
	 * used.
	 */
	private long fileSize;

	public AdvertDownTaskParams(Advert advert, String location, String template, String pno, String startDate, long fileSize) {
		this.advert = advert;
		this.location = location;
		this.template = template;
		this.pno = pno;
		this.startDate = startDate;
		this.fileSize = fileSize;
	}

	public AdvertDownTaskParams() {

	}

	public Advert getAdvert() {
		return advert;
	}

	public void setAdvert(Advert advert) {
		this.advert = advert;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getPno() {
		return pno;
	}

	public void setPno(String pno) {
		this.pno = pno;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
