/*
 * Holds the mutable state of one download: source url, file name, local path, sizes and progress
 * counters, status flags, an optional listener, a JSON string, an error message and an HTTP
 * response code. Every method is a plain getter or setter. Nothing here computes progress or
 * checks ranges, so callers must keep the counters and flags consistent with each other.
 */
package com.dalrafen.scrollplayer.param;

import com.dalrafen.scrollplayer.task.ITaskAnalysis;

import java.net.HttpURLConnection;

public class DownInfo {


	private String fileName;
	private String url;
	private long size;
	private long progress;
	private long fileLen = 0;
	private long haveLen = 0;
	private long startTime = 0;
	private String localPath;
	private String title;
	private boolean isOpen = false;
	private boolean isPreDel = false;
	private boolean isFinish = false;
	private boolean isShow = false;
	/**
	 * Optional callback; it stays null until setListen is called, so readers must check for null.
	 */
	private ITaskAnalysis.IListen listen = null;
	private String mjson;

	/**
	 * The defaults are an empty message and HttpURLConnection.HTTP_OK (200), so a record nobody
	 * marked as failed reads as a success.
	 */
	private String errorMsg = "";
	private int responseCode = HttpURLConnection.HTTP_OK;

	public void setErrorMsg(String msg) {
		errorMsg = msg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setResponseCode(int code) {
		responseCode = code;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Sets the strings to "" rather than null, so fileName, url, localPath and mjson return ""
	 * until set. The title is left null, and fileLen, haveLen and startTime keep their field value
	 * of 0.
	 */
	public DownInfo() {
		fileName = "";
		url = "";
		size = 0;
		progress = 0;
		localPath = "";
		isOpen = false;
		isPreDel = false;
		isFinish = false;
		isShow = false;
		listen = null;
		mjson = "";
	}

	public void setFileName(String value) {
		fileName = value;
	}

	public void setUrl(String value) {
		url = value;
	}

	public void setSize(long value) {
		size = value;
	}

	public void setProgress(long value) {
		progress = value;
	}

	public void setFileLen(long value) {
		fileLen = value;
	}

	public long getFileLen() {
		return fileLen;
	}

	public void setHaveLen(long value) {
		haveLen = value;
	}

	public long getHaveLen() {
		return haveLen;

	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setlocalPath(String value) {
		localPath = value;
	}

	public void setIsOpen(boolean value) {
		isOpen = value;
	}

	public void setTitle(String value) {
		title = value;
	}

	public void setIsPreDel(boolean value) {
		isPreDel = value;
	}

	public void setIsFinish(boolean value) {
		isFinish = value;
	}

	public void setIsShow(boolean value) {
		isShow = value;
	}

	public void setListen(ITaskAnalysis.IListen value) {
		listen = value;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	public long getProgress() {
		return progress;
	}

	public String getlocalPath() {
		return localPath;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	public String getTitle() {
		return title;
	}

	public boolean getIsPreDel() {
		return isPreDel;
	}

	public boolean getIsFinish() {
		return isFinish;
	}

	public boolean getIsShow() {
		return isShow;
	}

	public ITaskAnalysis.IListen getListen() {
		return listen;
	}

	public void setMjson(String value) {
		mjson = value;
	}

	public String getMjson() {
		return mjson;
	}

}
