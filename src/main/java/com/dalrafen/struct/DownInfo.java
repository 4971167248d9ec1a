/*
 * A plain mutable holder for the state of one stream file download: its lengths, start time, name,
 * URL, local path, run flags, listener, an error message and the HTTP response code. It has no
 * logic of its own, and every field is read and written only through its getter and setter pair.
 * All String fields start as empty strings, except title, which starts as null.
 */
package com.dalrafen.struct;

import com.dalrafen.task.ITaskAnalysis;

/**
 * 下载流媒体信息
 */
public class DownInfo {
    private long fileLen = 0;//流(视频)文件长度
    private long haveLen = 0;//流处理已完成的文件长度
    private long startTime = 0; //开始时间
    private String fileName = "";//文件名称
    private String url = ""; //播放地址url
    private long size = 0; //文件大小，以B为单位
    private long progress = 0; //当前播放进度，以B为单位
    private String localPath = ""; //文件存储在本地的保存路径
    private boolean isOpen = false; //当前直播任务是否在运行中
    /**
     * Unlike the other String fields, title has no initializer, so getTitle returns null until
     * setTitle is called.
     */
    private String title; //当前显示的标题
    private boolean isPreDel = false;//是否检查过本地存储目录，即清理过上次没下完或失败的文件
    private boolean isFinish = false;
    private boolean isShow = false;
    /**
     * No listener is attached by default, so getListen returns null until setListen has been
     * called.
     */
    private ITaskAnalysis.IListen listen = null;
    private String mjson = "";
    private String errorMsg="";
    /**
     * A DownInfo whose code was never set reports 200, so callers cannot tell an unset code from a
     * real 200 response.
     */
    private int responseCode=200;//记录下载的http请求返回字段

    public void setErrorMsg(String msg){
        this.errorMsg = msg;
    }

    public String getErrorMsg(){
        return this.errorMsg;
    }

    public void setResponseCode(int code)
    {
        this.responseCode = code;
    }
    public int getResponseCode(){
         return this.responseCode;
    }
    public void setFileName(String value) {
        this.fileName = value;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public void setProgress(long value) {
        this.progress = value;
    }

    public void setFileLen(long value) {fileLen = value;}
    public long getFileLen(){return  fileLen;}

    public void setHaveLen(long value){haveLen = value;}
    public long getHaveLen(){return haveLen;}

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getStartTime(){return startTime;}

    /**
     * The accessor pair for localPath is spelled with a lowercase "l" (setlocalPath/getlocalPath),
     * and callers must use that exact spelling.
     */
    public void setlocalPath(String value) {
        this.localPath = value;
    }

    public void setIsOpen(boolean value) {
        isOpen = value;
    }

    public void setTitle(String value) {
        this.title = value;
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
        return this.size;
    }

    public long getProgress() {
        return this.progress;
    }

    public String getlocalPath() {
        return localPath;
    }

    public boolean getIsOpen() {
        return this.isOpen;
    }

    public String getTitle() {
        return title;
    }

    public boolean getIsPreDel() {
        return isPreDel;
    }

    public boolean getIsFinish() {
        return this.isFinish;
    }

    public boolean getIsShow() {
        return this.isShow;
    }

    public ITaskAnalysis.IListen getListen() {
        return this.listen;
    }

    /**
     * The Mjson value is stored and returned as given, with no parsing; it reads as an empty
     * string until set.
     */
    public void setMjson(String value) {
        this.mjson = value;
    }

    public String getMjson() {
        return this.mjson;
    }

}
