/*
 * Holds one message as a Serializable object: its type or command, its value or URL, the message
 * pno, title, sender head and name, openId, text content, limit flag, Ads, PrintInfo and apk info.
 * getDownType derives a download type from typeOrCmd, and it uses isText to tell text pictures
 * apart.
 */
package com.dalrafen.scrollplayer.param;

import com.dalrafen.scrollplayer.param.morescreen.print.Ads;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;

import java.io.Serializable;

public class TaskParams implements Serializable{

	private static final long serialVersionUID = 1L;
	private String typeOrCmd ;
	private String valueOrUrl ;
	private String msgPno ;
	private String title ;
	private String WxUserHead;
	private String WxUserName;
	
	private String openId;
	private String txtContent;
	/**
	 * Starts true, and only setLimit with "1" or "2" turns it false, unless the full constructor
	 * passes false.
	 */
	private boolean isLimit = true;
	private Ads ads;
	private PrintInfo printInfo;
	private String apkInfo;
	
	
	public TaskParams() {
		super();
	}
	
	public TaskParams(String typeOrCmd, String valueOrUrl, String msgPno,
			String title, String wxUserHead, String wxUserName, String openId,
			String txtContent, boolean isLimit, Ads ads, PrintInfo printInfo,
			String apkInfo) {
		super();
		this.typeOrCmd = typeOrCmd;
		this.valueOrUrl = valueOrUrl;
		this.msgPno = msgPno;
		this.title = title;
		// The field names differ from the parameters only in case, so no this. prefix is needed
		// here.
		WxUserHead = wxUserHead;
		WxUserName = wxUserName;
		this.openId = openId;
		this.txtContent = txtContent;
		this.isLimit = isLimit;
		this.ads = ads;
		this.printInfo = printInfo;
		this.apkInfo = apkInfo;
	}

	public PrintInfo getPrintInfo() {
		return printInfo;
	}

	public void setPrintInfo(PrintInfo printInfo) {
		this.printInfo = printInfo;
	}

	public Ads getAds() {
		return ads;
	}

	public void setAds(Ads ads) {
		this.ads = ads;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getTxtContent() {
		return txtContent;
	}

	public void setTxtContent(String txtContent) {
		this.txtContent = txtContent;
	}

	public boolean isLimit() {
		return isLimit;
	}

	/**
	 * Takes a string code: "0" sets true, while "1" and "2" both set false. Any other value,
	 * including null, leaves the current value unchanged.
	 */
	public void setLimit(String isLimit) {
		if("0".equals(isLimit)){
			this.isLimit = true;
		}else if("1".equals(isLimit)){
			this.isLimit = false;
		}else if("2".equals(isLimit)){
			this.isLimit = false;
		}
	}


	
	public String getApkInfo() {
		return apkInfo;
	}

	public void setApkInfo(String apkInfo) {
		this.apkInfo = apkInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWxUserHead() {
		return WxUserHead;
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

	public String getTypeOrCmd() {
		return typeOrCmd;
	}

	public void setTypeOrCmd(String type) {
		this.typeOrCmd = type;
	}

	public String getValueOrUrl() {
		return valueOrUrl;
	}

	public void setValueOrUrl(String value) {
		this.valueOrUrl = value;
	}

	public String getMsgPno() {
		return msgPno;
	}

	public void setMsgPno(String pno) {
		this.msgPno = pno;
	}

	/**
	 * typeOrCmd must be non-null. "Picture" gives "text" when isText is true and null otherwise,
	 * "Video" gives "mp4", "Sound" gives "mp3", and any other type gives "jpg". For example,
	 * "Picture" with a valueOrUrl containing "texttoimage" yields "text".
	 */
	public String getDownType(){
		return typeOrCmd.equals("Picture") ? (isText() ? "text" : null) : (typeOrCmd.equals("Video")? "mp4" : (typeOrCmd.equals("Sound") ? "mp3" : "jpg"));
	}
	
	/**
	 * Returns true when valueOrUrl is null or contains "texttoimage" anywhere, and the result is
	 * returned boxed as a Boolean.
	 */
	public Boolean isText(){
		return valueOrUrl == null || valueOrUrl.indexOf("texttoimage") != -1 ? true : false;
	}
}
