/*
 * Holds one row of the advert table as plain data. The ten-argument constructor fills every field,
 * and the setters change fields one at a time. id has a setter but no getter here, so callers can
 * write it but cannot read it back through this class.
 */
package com.dalrafen.scrollplayer.param.morescreen.print;

/**
 * A row of the advert table (AdvertDataHelp): a downloaded advert resource with its group pno,
 * local path, url, play order, template, location, type and start date.
 */
public class AdvertInfo {
	private int id;
	private int resId;
	private String pno;
	private String resPath;
	private int resOrder;
	private String resUrl;
	private String template;
	private String location;
	private String type;
	/**
	 * Kept as the text it was given; nothing here parses or checks it as a date.
	 */
	private String startDate;

	public AdvertInfo() {
	}

	/**
	 * The arguments follow the field order. resId and resOrder are both int, and template,
	 * location, type and startDate are all Strings, so swapped arguments of the same type compile
	 * without complaint.
	 */
	public AdvertInfo(int id, int resId, String pno, String resPath, int resOrder, String resUrl,
			String template, String location, String type, String startDate) {
		this.id = id;
		this.resId = resId;
		this.pno = pno;
		this.resPath = resPath;
		this.resOrder = resOrder;
		this.resUrl = resUrl;
		this.template = template;
		this.location = location;
		this.type = type;
		this.startDate = startDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getPno() {
		return pno;
	}

	public void setPno(String pno) {
		this.pno = pno;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public int getResOrder() {
		return resOrder;
	}

	public void setResOrder(int resOrder) {
		this.resOrder = resOrder;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

}
