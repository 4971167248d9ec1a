/*
 * Holds shared string constants: key names such as PLAYER_ID or the XMPP_* entries, whose values
 * mostly repeat their names, the UTF-8 encoding name, and the server endpoints that requests are
 * sent to.
 */
package com.dalrafen.scrollplayer.util;

public class Constants {
    /**
     * Some values differ from their constant names, e.g. Back_PRE holds back_PRE and AUTO_START
     * holds AutoStart, so anything matching on the text must use the value, not the constant name.
     */
    public static final String Back_PRE = "back_PRE";
    public static final String PlayerSize = "PlayerSize";
    public static final String AUTO_START = "AutoStart";
    public static final String DIRECTION = "DIRECTION";

    /*数据库存储文件名*/
    public static final String SHARED_PREFERENCE_NAME = "dalrafen_preferences";
    /* 编码方式 */
    public static final String ENCODING = "UTF-8";
    /* 记录上次模板*/
    public static final String LAST_TEMPLATE = "ScreenTemplate";
    /* 版本号 */
    public static final String VERSION = "NEW_VERSION";
    /*音乐开始*/
    public static final String PLAYSOUND = "PLAYSOUND";
    /*音乐下载*/
    public static final String DOWNLOAD = "DOWNLOADSOUND";
    /*音乐停止*/
    public static final String STOPSOUND = "STOPSOUND";
    /*音乐更新*/
    public static final String NEWSOUND = "NEWSOUND";
    /*音乐暂停*/
    public static final String PAUSESOUND = "PAUSESOUND";


    /*获取二维码参数*/
    public static final String GetQR = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=";

    /**
     * Ends with the access_token parameter name, so the token value is appended directly; GetQR
     * likewise ends with ticket=.
     */
    public static final String PostToken = "https://api.weixin.qq.com/cgi-bin/qrcode/create?access_token=";

    public static final String HAS_USER = "HAS_USER";

    public static final String Scrolltext = "ScrollText";

    public static final String GETCOVER = "http://wpmapi.vendor.example/LaunchImgs";
    public static final String GETXIAOMICOVER = "http://wpmapi.vendor.example/LaunchImgsSimple";

    public static final String FullScreen = "fullscreen";

    /**
     * Update_URL is only the site root; the update text file and the package download below are
     * complete addresses of their own, not built from it.
     */
    public static final String Update_URL = "http://wpm.vendor.example/";
    /* 更新接口 */
    public static final String Update_App = "http://wpm.vendor.example/WebEdit/WeiXin/update/u.txt";
    /* 安装包下载地址 */
    public static final String App_URL = "http://m.vendor.example/d/software/w.apk";
    /**
     * Unlike PostToken, this address already carries its query parameter value inside the
     * constant.
     */
    public static final String Get56IQToken = "http://wpm.vendor.example/webedit/weixin/outputacctoken.ashx?Key=ACCESS_KEY_PLACEHOLDER";
    public static final String POST_REPLY_USER_TOWX = "http://wpm.vendor.example/webedit/Api/Chat.ashx";

    public static final String POST_PRINT_AMOUNT = "http://wpmapi.vendor.example/Print";
    public static final String PRINTTYPE = "PRINTTYPE";
    /*离线播放时间间隔*/
    public static final String Period = "Period";

    /*是否开机启动Service服务*/
    public static final String AUTO_Service = "AutoService";

    /*是否收到消息*/
    public static final String HeadBar = "HeadBar";
    /*定义HideBar栏*/
    public static final String HideBar = "HideBar";
    /*是否收到微信消息*/
    public static final String WECHAT_REPLY = "WechatReply";
    /*通过该URL下载二维码*/
    public static final String MerchantModul = "http://e.vendor.example/API/Service";

    public static final String PLAYER_ID = "PLAYER_ID";
    public static final String DATE_SERVER = "DATE_SERVER";
    public static final String DeviceType = "DeviceType";
    /**
     * These three endpoints share one base path and each ends in a slash.
     */
    public static final String postmedia = "http://a.vendor.example/manage/api/behavior/";
    public static final String PostInfo = "http://a.vendor.example/manage/api/device/";
    public static final String PostFirst = "http://a.vendor.example/manage/API/APPFrom/";
    /*清除密码接口*/
    public static final String CLEAR_PASSWORD = "http://wpm.vendor.example/webedit/api/IDelInfoBySno.ashx";
    /*用于登陆自定义Key*/
    public static final String SCREEN_NAME = "SCREEN_NAME";
    public static final String SCREEN_EMAIL = "SCREEN_EMAIL";
    /**
     * XMPP_HOST through XMPP_PASSWORD are key names, while XMPP_host below, differing only in
     * case, holds an actual host name.
     */
    public static final String XMPP_HOST = "XMPP_HOST";
    public static final String XMPP_PORT = "XMPP_PORT";
    public static final String XMPP_USERNAME = "XMPP_USERNAME";
    public static final String XMPP_PASSWORD = "XMPP_PASSWORD";
    public static final String Wx_Number = "WX_NUMBER";
    public static final String XMPP_host = "m.vendor-im.example";
}
