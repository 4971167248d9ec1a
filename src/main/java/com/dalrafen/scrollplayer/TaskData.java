/*
 * Serializable holder pairing one UICommands value with its optional text, title, progress and
 * flag payload. UICommands lists the commands the UI handles, and toType maps a command name back
 * to its constant. Unknown names map to NOVALUE.
 */
package com.dalrafen.scrollplayer;

import java.io.Serializable;

public class TaskData implements Serializable {
	
	/**
	 * Fixed id; Java serialization rejects a stream whose stored id differs.
	 */
	private static final long serialVersionUID = 1L;
	public enum UICommands {
		ShowCommpont, Control, ShowToast, Weather, HideLoading,Normal,VideoControl,ScrollMessage,TVStream,VideoStream,
		/**改变背景图片指令**/
		ChangeBgImg,
		/**改变是否显示微信**/
		ChangeWx,
		/**
		 * 改变是否显示名字
		 */
		ChangeName,
		/**检查更新**/
		CheckUpdate,
		/**
		 * 改变播放模式(程序播放/本地播放)
		 */
		ChangPeriod,
		/**
		 * 改变是否显示Top
		 */
		ChangTopShow,
		/**
		 * 是否抽中奖了
		 */
		 Award,
		/**
		 * 升级中
		 */
		UPDATE_LOADING,
		/**
		 * 升级失败
		 */
		UPDATE_FAILURE,
		/**
		 * 断网
		 */
		ON_NETWORK_DISCONNECTED,
		/**
		 * 连网
		 */ 
		ON_NETWORK_CONNECTED,
		/**重新注册**/
		ON_NETWORK_Register,
		//没有指令
		NOVALUE,
		/**
		 * 播放提示声音
		 */
		SoundPlay,
		/**
		 * 设置清除密码指令
		 */
		CLEAR_PASSWORD,
		/**
		 * 显示文件夹
		 */
		ShowDir,

		/**
		 * 退出
		 */
		Exit ;
		
		//字符串转枚举
		public static UICommands toType(String type){
			UICommands mType ;
			try{
				// valueOf matches the exact constant name: "ShowToast" works, but "showtoast"
				// throws IllegalArgumentException and null throws NullPointerException. Both are
				// caught, so the result is never null.
				mType = UICommands.valueOf(type);
			}catch(Exception e){
				mType = NOVALUE;
			}
			
			return mType;
		}
	}  
	
	private String value;
	private String openId;
	private String txtContent;
	private String title;
	private long progress;
	/**
	 * isRec is a boxed Boolean defaulting to false; isLimit defaults to true.
	 */
	private Boolean isRec = false;
	private boolean isLimit = true;
	private UICommands command;
	
	public TaskData(){
		
	}
	
	/**
	 * Only the command is set; strings stay null and progress stays 0.
	 */
	public TaskData(UICommands command){
		this.command = command;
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

	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public UICommands getCommand() {
		return command;
	}

	public void setCommand(UICommands command) {
		this.command = command;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    public Boolean getIsRec() {
        return isRec;
    }

    public void setIsRec(Boolean isRec) {
        this.isRec = isRec;
    }
}
