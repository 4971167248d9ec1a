/*
 * Serializable bag of task settings, filled and read through plain getters and setters that never
 * check any value. Only getDownType and isText compute anything: together they turn type and value
 * into the file kind a download should use.
 */
package com.dalrafen.Data;

import java.io.Serializable;

public class TaskParamDatas implements Serializable{

	/**
	 * Fixed version id; changing it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private boolean isShowTitle;
	private long id;

	private String starttime;

	private long timespan;
	private long interval;

	private boolean isAdvert;
	private String apkTitle;
	private String apkInfo;
	private String apkWatchUrl;
	private String WxUserHead;
	private String WxUserName;
	private String value;
	private String type;
	private String title;
	private String pno;
	
	
	public boolean getIsShowTitle() {
		return isShowTitle;
	}
	public void setIsShowTitle(boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public long getTimespan() {
		return timespan;
	}
	public void setTimespan(long timespan) {
		this.timespan = timespan;
	}
	public long getInterval() {
		return interval;
	}
	public void setInterval(long interval) {
		this.interval = interval;
	}
	public boolean isAdvert() {
		return isAdvert;
	}
	public void setAdvert(boolean isAdvert) {
		this.isAdvert = isAdvert;
	}
	public String getApkTitle() {
		return apkTitle;
	}
	public void setApkTitle(String apkTitle) {
		this.apkTitle = apkTitle;
	}
	public String getApkInfo() {
		return apkInfo;
	}
	public void setApkInfo(String apkInfo) {
		this.apkInfo = apkInfo;
	}
	public String getApkWatchUrl() {
		return apkWatchUrl;
	}
	public void setApkWatchUrl(String apkWatchUrl) {
		this.apkWatchUrl = apkWatchUrl;
	}
	public String getWxUserHead() {
		return WxUserHead;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setWxUserHead(String wxUserHead) {
		WxUserHead = wxUserHead;
	}
	public String getWxUserName() {
		return WxUserName;
	}
	public void setWxUserName(String wxUserName) {
		WxUserName = wxUserName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getPno() {
		return pno;
	}
	public void setPno(String pno) {
		this.pno = pno;
	}

	/**
	 * Maps type to a download kind. "Video" gives "mp4", "Sound" gives "mp3", any other
	 * non-Picture type gives "jpg", and "Picture" gives "text" or null depending on isText. type
	 * must be set first, because equals is called on it and a null type throws
	 * NullPointerException.
	 */
	public String getDownType(){
		if(type.equals("Picture")){
			return isText()?"text":null;
		}else{
			return type.equals("Video")?"mp4":type.equals("Sound")?"mp3":"jpg";
		} 
	}
	



	/**
	 * True when value is null or contains "texttoimage", and false otherwise. For example, value
	 * "a/texttoimage/1" gives true, so a Picture task downloads as "text".
	 */
	public Boolean isText() {
		return (value!=null&&value.indexOf("texttoimage")==-1)?false:true;
	}

}
