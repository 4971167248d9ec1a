/*
 * Mutable record for one download task: source URL, file name and title, local save path, several
 * length and progress counters, state flags, a listener, a JSON string, and an error message with
 * a response code. It has no logic beyond getters and setters, so any consistency between the
 * counters, such as haveLen not exceeding fileLen, is up to the code that fills them. Every String
 * field except title starts as "", every number as 0 and every flag as false.
 */
package com.dalrafen.Data;

import com.dalrafen.task.ITaskAnalysis;

public class DownInfo {
	/**
	 * The file length and the downloaded length are tracked separately from size and progress;
	 * callers decide which pair they update.
	 */
	private long fileLen = 0;
    private long haveLen = 0;
    private long startTime = 0;
    private String fileName = "";
    /**
     * Unlike the other strings this starts as null, so getTitle returns null until setTitle is
     * called.
     */
    private String title;
    private String url = "";
    private long size = 0;
    private long progress = 0;
    private String localPath = "";
    private boolean isOpen = false;
    private boolean isPreDel = false;
    private boolean isFinish = false;
    private boolean isShow = false;
    /**
     * Null until setListen is called, so getListen callers must check for null before notifying.
     */
    private ITaskAnalysis.IListen listen = null;
    private String mjson = "";
    private String errorMsg = "";
    /**
     * Starts at 200, so a task that never records a code reports 200 from getResponseCode.
     */
    private int responseCode = 200;
    
    public void setErrorMsg(String err){
    	errorMsg = err;
    }
    
    public String getErrorMsg(){
    	return errorMsg;
    }
    
    public void setResponseCode(int code){
    	responseCode = code;
    }
    
    public int getResponseCode(){
    	return responseCode;
    }
    
	public void setFileName(String value){
		fileName = value;
	}
	
	public void setUrl(String value){
		url = value;
	}
	
	/**
	 * 设置下载任务文件大小
	 * **/
	public void setSize(long value){
		size = value;
	}
	
	/**
	 * 设置下载进度
	 * **/
	public void setProgress(long value){
		progress = value;
	}
	
	/**
	 * 设置文件大小
	 * **/
	public void setFileLen(long value){
		fileLen = value;
	}
	/**
	 * 获取文件大小
	 * **/
	public long getFileLen(){
		return fileLen;
	}
	
	/**
	 * 已下载文件的大小
	 * **/
	public void setHaveLen(long value){
		haveLen = value;
	}
	
	/**
	 * 已下载文件的大小
	 * **/
	public long getHaveLen(){
		return haveLen;
	}
	
	/**
	 * 开始下载时间
	 * **/
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 开始下载时间
	 * **/
	public long getStartTime() {
		return startTime;
	}

	
	/**
	 * 设置下载任务保存路径
	 * **/
	public void setlocalPath(String value){
		localPath = value;
	}
	
	/**
	 * 设置下载任务是否打开
	 * **/
	public void setIsOpen(boolean value){
		isOpen = value;
	}
	
	/**
	 * 设置下载任务文件标题
	 * **/
	public void setTitle(String value){
		title = value;
	}
	
	/**
	 * 设置下载任务是否待删除
	 * **/
	public void setIsPreDel(boolean value){
		isPreDel = value;
	}
	
	/**
	 * 设置下载任务是否完成
	 * **/
	public void setIsFinish(boolean value){
		isFinish = value;
	}
	
	/**
	 * 设置下载任务是否显示
	 * **/
	public void setIsShow(boolean value){
		isShow = value;
	}
	
	/**
	 * 设置下载任务监听
	 * **/
	public void setListen(ITaskAnalysis.IListen value){
		listen = value;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public String getUrl(){
		return url;
	}
	
	/**
	 * 获取下载任务文件大小
	 * **/
	public long getSize(){
		return size;
	}
	
	/**
	 * 获取下载进度
	 * **/
	public long getProgress(){
		return progress;
	}
	
	/**
	 * 获取下载任务保存路径
	 * **/
	public String getlocalPath(){
		return localPath;
	}
	
	/**
	 * 获取下载任务是否打开
	 * **/
	public boolean getIsOpen() {
		return isOpen;
	}
	
	/**
	 * 获取下载任务文件标题
	 * **/
	public String getTitle() {
		return title;
	}
	
	/**
	 * 获取下载任务是否待删除
	 * **/
	public boolean getIsPreDel() {
		return isPreDel;
	}
	
	/**
	 * 获取下载任务是否完成
	 * **/
	public boolean getIsFinish() {
		return isFinish;
	}
	
	/**
	 * 获取下载任务是否显示
	 * **/
	public boolean getIsShow() {
		return isShow;
	}
	
	/**
	 * 获取下载任务监听
	 * **/
	public ITaskAnalysis.IListen getListen() {
		return listen;
	}
	
	public void setMjson(String value){
		mjson = value;
	}
	
	public String getMjson(){
		return mjson;
	}
}
