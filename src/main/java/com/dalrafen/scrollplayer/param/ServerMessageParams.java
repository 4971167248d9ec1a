/*
 * Serializable form of a message from the server. It holds a type-or-command string, a
 * value-or-URL, pno, title, WxUserHead, WxUserName, openId, text, APK info, a limit flag, and Ads
 * and PrintInfo objects. setLimit turns a string code into the limit flag. getDownType works out a
 * file suffix from typeOrCmd, using isText to tell text banners apart among pictures.
 */
package com.dalrafen.scrollplayer.param;

import com.dalrafen.scrollplayer.param.morescreen.print.Ads;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;

import java.io.Serializable;

public class ServerMessageParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private String typeOrCmd;
    private String valueOrUrl;
    private String msgPno;
    private String title;
    private String WxUserHead;
    private String WxUserName;
    private String openId;
    private String txtContent;
    private String apkInfo;
    /**
     * Defaults to true. The full constructor sets it straight from a boolean, while setLimit
     * derives it from a string code.
     */
    private boolean  isLimit=true;
    private Ads ads;
    private PrintInfo printInfo;


    public ServerMessageParams() {

    }

    /**
     * apkInfo is the last parameter even though its field comes before ads and printInfo. isLimit
     * is taken as a ready boolean, bypassing setLimit's "0"/"1"/"2" mapping.
     */
    public ServerMessageParams(String type, String value,
                               String pno, String title, String WxUserHead, String WxUserName, String openId, String txtContent,
                               boolean isLimit, Ads ads, PrintInfo printInfo,String apkInfo) {
        this.typeOrCmd = type;
        this.valueOrUrl = value;
        this.msgPno = pno;
        this.title = title;
        this.WxUserHead = WxUserHead;
        this.WxUserName = WxUserName;
        this.openId = openId;
        this.txtContent = txtContent;
        this.isLimit = isLimit;
        this.ads=ads;
        this.printInfo=printInfo;
        this.apkInfo=apkInfo;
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
     * Any string other than "0", "1" or "2", including null, leaves isLimit unchanged, which means
     * true unless it was set earlier.
     */
    public void setLimit(String limit) {
        //颜色不同的条幅
        if ("0".equals(limit))//非纯文本 true
            this.isLimit = true;
        else if ("1".equals(limit))//纯文本 false
            this.isLimit = false;
        else if ("2".equals(limit))//手机
            this.isLimit=false;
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

    public void setWxUserHead(String WxUserHead) {
        this.WxUserHead = WxUserHead;
    }

    public String getWxUserName() {
        return WxUserName;
    }

    public void setWxUserName(String WxUserName) {
        this.WxUserName = WxUserName;
    }

    public String getTypeOrCmd() {
        return typeOrCmd;
    }

    public void setTypeOrCmd(String typeOrCmd) {
        this.typeOrCmd = typeOrCmd;
    }

    public String getValueOrUrl() {
        return valueOrUrl;
    }

    public void setValueOrUrl(String valueOrUrl) {
        this.valueOrUrl = valueOrUrl;
    }

    public String getMsgPno() {
        return msgPno;
    }

    public void setMsgPno(String msgPno) {
        this.msgPno = msgPno;
    }

    /**
     * 获取文件后缀名
     *
     * @return
     */
    public String getDownType() {
        // "Picture" gives "text" when isText() is true and null otherwise; "Video" gives "mp4",
        // "Sound" gives "mp3", and any other type gives "jpg". For example, a Picture whose URL
        // contains "texttoimage" yields "text". typeOrCmd must be non-null, because equals is
        // called on it.
        return typeOrCmd.equals("Picture") ? (isText() ? "text" : null) : (typeOrCmd
                .equals("Video") ? "mp4" : (typeOrCmd.equals("Sound") ? "mp3" : "jpg"));
    }

    /**
     * 是否是普通条幅
     *
     * @return
     */
    public Boolean isText() {
        // Returns true when valueOrUrl is null or contains "texttoimage". It returns false only
        // for a non-null value that lacks that substring.
        return (valueOrUrl != null && valueOrUrl.indexOf("texttoimage") == -1) ? false : true;
    }
}
