/*
 * Serializable payload for a UI command: a UICommands value plus optional openId, text, value,
 * title, a record flag, a limit flag and a progress number. UICommands.toType turns a command name
 * string into a constant and falls back to NOVALUE, so a bad name never produces null.
 */
package com.dalrafen.scrollplayer.param;

import java.io.Serializable;

public class ScreenTaskParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private String openId;
    private String txtContent;
    private UICommands command;
    private String value;
    private String title;
    /**
     * A boxed Boolean, unlike isLimit. It starts as false, but setIsRec also accepts null, which
     * getIsRec then returns as is.
     */
    private Boolean isRec = false;
    /**
     * Defaults to true; only setLimit changes it.
     */
    private boolean isLimit = true;
    /**
     * Defaults to 0 until setProgress is called.
     */
    private long progress;

    public ScreenTaskParam() {

    }

    /**
     * Sets only the command. Strings stay null, isRec false, isLimit true and progress 0.
     */
    public ScreenTaskParam(UICommands command) {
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

    /**
     * 任务控制命令表
     *
     */
    public enum UICommands {
        /** 显示二维码 */         ShowCommpont,
        /** 控制栏显示状态 */      Control,
        /** 提示信息 */           ShowToast,
        /** 显示天气 */           Weather,
        /** 隐藏加载 */           HideLoading,
        /** 将控制栏显示状态还原 */ Normal,
        /** 控制视频播放 */        VideoControl,
        /** 滚动信息 */           ScrollMessage,
        /** 播放TV视频流 */       TVStream,
        /** 将截取视频流 */       VideoStream,
        /** 更换壁纸 */           ChangeBgImg,
        /** 更换微信地址 */       ChangeWx,
        /** 点赞所显示的名字 */    ChangeName,
        /** 检查更新 */           CheckUpdate,
        /** 帅选 */              ChangPeriod,
        /** 更新顶部信息 */        ChangTopShow,
        /** 弹出红包 */           Award,
        /** 显示动态加载*/        UPDATE_LOADING,
        /**更新失败*/            UPDATE_FAILURE,
        /**网络断开事件*/        ON_NETWORK_DISCONNECTED,
        /**网络连接事件*/        ON_NETWORK_CONNECTED,
        /**网络已连接，弹出注册dialog*/ON_NETWORK_Register,
        /**没有参数*/            NOVALUE,
        /**语音播放*/           SoundPlay,
        /**清除主页密码*/        CLEAR_PASSWORD,
        /**显示文件夹图片*/      ShowDir,
        /** 关闭 */            Exit;

        /**
         * valueOf needs the exact, case-sensitive constant name. For example, "Weather" gives
         * Weather, while "weather" throws IllegalArgumentException and null throws
         * NullPointerException; both are caught and mapped to NOVALUE.
         */
        public static UICommands toType(String value) {
            UICommands Type = null;
            try {
                Type = UICommands.valueOf(value);
            } catch (Exception ex) {
                Type = NOVALUE;
            }
            return Type;
        }
    }

}
