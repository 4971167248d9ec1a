/*
 * Holds one task parameter entry: a sort key, a media type string, a value, a linked task, and a
 * user head and name. The type and value fields feed isDownType, getDownType and isText, which
 * decide whether the entry is downloadable and which file kind label to use.
 */
package com.dalrafen.Data;

public class MyTaskParamDatas {

	public String pno ;//排序
    public String type ;//区分是否播放图片还是视频
    public String value ;
    public MyTaskData task ;
    public String WxUserHead ;
    public String WxUserName ;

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
	public MyTaskData getTask() {
		return task;
	}
	public void setTask(MyTaskData task) {
		this.task = task;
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
	 * MyTaskParamDatas
	 * type = Picture , Video , ChangeBgImg , Sound
	 */
	public MyTaskParamDatas(){

	}

	/**
	 * Returns true only for these four exact type strings. Since equals is called on type, a null
	 * type throws NullPointerException.
	 */
	public Boolean isDownType(){
		if(type.equals("Picture") || type.equals("Video") || type.equals("ChangeBgImg")
				|| type.equals("Sound")){
			return true;
		}
		return false;
	}

	/**
	 * Picture maps to "text" when isText holds and to "jpg" otherwise. Video maps to "mp4" and
	 * Sound to "mp3". Every other type, ChangeBgImg included, falls through to "jpg".
	 */
	public String getDownType(){

		if(type.equals("Picture")){
			if(isText()){
				return "text";
			}
				return "jpg";
		}else if(type.equals("Video")){
			return "mp4";
		}else if(type.equals("Sound")){
			return "mp3";
		}else{
			return "jpg";
		}
	}

	/**
	 * value是否包含texttoimage(value为空时也视为是)
     */
	public Boolean isText(){
		// A null value is treated as text. For example, "a/b.jpg" lacks the marker, so the result
		// is false.
		if(value != null && value.indexOf("texttoimage") == -1){
					return false;
		}
		return true;
	}

}
