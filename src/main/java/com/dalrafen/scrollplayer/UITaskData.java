/*
 * Serializable message that carries one UICommands value and a string payload from broadcast
 * senders to dealBroadCast handlers such as NapaMain. Further progress, flag and text fields are
 * set only by the commands that use them.
 */
package com.dalrafen.scrollplayer;

import java.io.Serializable;

public class UITaskData implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private boolean isLimit ;

	public boolean isLimit() {
		return isLimit;
	}
	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}
	
	private String pno;
	private String StrValue;
	private int secondNum;
	private boolean isFinish = false;
	private long progress;

	public String getPno() {
		return pno;
	}
	public void setPno(String pno) {
		this.pno = pno;
	}
	
	
	public String getStrValue() {
		return StrValue;
	}
	public void setStrValue(String strValue) {
		StrValue = strValue;
	}
	public int getSecondNum() {
		return secondNum;
	}
	public void setSecondNum(int secondNum) {
		this.secondNum = secondNum;
	}
	public boolean isFinish() {
		return isFinish;
	}
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
	public long getProgress() {
		return progress;
	}
	public void setProgress(long progress) {
		this.progress = progress;
	}
	public static enum UICommands {
		ShowCommpont, Ad, Control, Normal, VideoControl, ScrollMessage, TVStream, VideoStream, ChangeBgImg, ChangeWx_NUM,ChangeName,CheckUpdate,ChangPeriod,ChangTopShow,Award,UPDATE_LOADING,UPDATE_FAILURE,ON_NETWORK_DISCONNECTED,ON_NETWORK_CONNECTED,ON_NETWORK_Register,NOVALUE,SoundPlay,CLEAR_PASSWORD,ShowDir,Print;
		
		/**
		 * Unknown names map to NOVALUE instead of throwing, and so does null, since its exception
		 * is caught too; valueOf is case-sensitive, so "changename" gives NOVALUE.
		 */
		static public UICommands toType(String type) {
			try {
				return valueOf(type);
			} catch (Exception ex) {
				return NOVALUE;
			}
		}
	}
	private UICommands command;
	private String value;
	public UICommands getCommand() {
		return command;
	}
	public void setCommand(UICommands commad) {
		this.command = commad;
	}
	public UITaskData(UICommands commands) {
		this.command = commands;
	}
	public UITaskData() {
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	


	private  String title;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * isRec starts as false, so getIsRec returns a non-null value until setIsRec(null) is called.
	 */
	private  Boolean isRec = false;

	public Boolean getIsRec() {
		return isRec;
	}
	public void setIsRec(Boolean isRec) {
		this.isRec = isRec;
	}
	
}
