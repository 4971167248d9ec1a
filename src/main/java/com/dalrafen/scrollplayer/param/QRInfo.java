/*
 * Serializable result of a successful QR code scan, carrying the screen id, account type, access
 * token, its URL, and an error code with description. The no-argument constructor leaves account
 * type and code at 9 and all strings null. The six-argument constructor sets every field.
 */
package com.dalrafen.scrollplayer.param;

import java.io.Serializable;

/**
 * 扫描二维码成功之后返回的类
 */
public class QRInfo implements Serializable {
	
	/**
	 * A fixed value, so instances serialized earlier still deserialize while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String ScreenId;    //屏幕ID，即PadNo
	private  int AccountType=9;	//账号类型
	private String AccessToken;	//扫描二维码对应的唯一ID
	private  String QCodeUrl;	//ID背后的URL
	private int Code = 9;			//错误码
	private String Description;           //错误描述
	
	public QRInfo() {
		
		
	}
	public QRInfo(String screenId,int accountType,String accessToken,String qCodeUrl,int code,String description) {
		this.ScreenId = screenId;
		this.AccountType = accountType;
		this.AccessToken = accessToken;
		this.QCodeUrl = qCodeUrl;
		this.Code =code;
		this.Description = description;		
	}
	public String getScreenId() {
		return ScreenId;
	}
	public void setScreenId(String screenId) {
		ScreenId = screenId;
	}
	public int getAccountType() {
		return AccountType;
	}
	public void setAccountType(int accountType) {
		AccountType = accountType;
	}
	public String getAccessToken() {
		return AccessToken;
	}
	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}
	public String getQCodeUrl() {
		return QCodeUrl;
	}
	public void setQCodeUrl(String qCodeUrl) {
		QCodeUrl = qCodeUrl;
	}
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}	
}
