/*
 * Holds the blocking network and storage jobs that AsyncTask runs on its worker thread, one public
 * method per Command. Each method reads its inputs from the shared Param, mostly nameValuePairs or
 * param, and calls CallServer or the app's config and cache singletons. It either returns null for
 * fire-and-forget posts, or returns a Message whose obj is that same Param, with the result in
 * param.obj and what set to a WhatConfig code. AsyncTask posts any non-null Message to
 * param.handler, so receivers read the result through ((Param) msg.obj).obj.
 */
package com.dalrafen.scrollplayer.task.async;

import android.os.Message;
import android.text.TextUtils;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.net.CallServer;
import com.dalrafen.scrollplayer.param.ALLDevice;
import com.dalrafen.scrollplayer.param.Cover;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.QRInfo;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.util.KeyDownUtil;
import com.dalrafen.scrollplayer.util.ParseDataUtil;
import com.dalrafen.scrollplayer.util.ShortCutUtils;
import com.dalrafen.scrollplayer.util.WhatConfig;
import com.dalrafen.scrollplayer.util.database.advert.AdvertManager;
import com.google.gson.Gson;

import io.vov.zyj.api.control.TVAppConfig;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LongRunOperation {
    private static LongRunOperation operation = null;

    private LongRunOperation() {

    }

    /**
     * Lazily creates the single instance; synchronized so two worker threads cannot each create
     * one.
     */
    public synchronized static LongRunOperation getInstance() {
        if (operation == null) {
            operation = new LongRunOperation();
        }
        return operation;
    }

    /************************************ 包装 ****************************************/
    private Message getMessage(Param param) {
        // Message.obtain reuses a pooled Message; the Param itself becomes obj so the receiver
        // gets every field back, including command and the result.
        Message msg = Message.obtain();
        msg.obj = param;
        return msg;
    }

    /************************************* 执行程序 ****************************************/

    // 第一次登陆
    public Message PostFirstInfo() {
        // Takes no Param; the request body comes from ALLDevice's name-value pairs and the reply
        // is ignored.
        ALLDevice device = new ALLDevice();
        String url = "http://stats.service.example/manage/API/APPFrom/";
        CallServer.getInstance().postHttp(url, device.getNameValuePair(), null);
        return null;
    }

    public Message PostDeviceInfo(Param param) {
        String url = "http://stats.service.example/manage/api/device/";
        CallServer.getInstance().postHttp(url, param.nameValuePairs, null);
        return null;
    }

    /**
     * 欢迎页
     */
    public Message getCover(Param param) {
        String url;
        // Chooses the simpler welcome-image endpoint when Log.from matches one channel value;
        // every other build uses the full one.
        if (Log.from.equals("xiaomi")) {
            url = "http://api.service.example/LaunchImgsSimple";
        } else {
            url = "http://api.service.example/LaunchImgs";
        }
        String json = CallServer.getInstance().postHttp(url, null, null);
        Gson gson = new Gson();
        try {
            // Parse errors are swallowed and leave param.obj unchanged; the Message is sent either
            // way.
            param.obj = gson.fromJson(json, Cover.class);
        } catch (Exception e) {
        }
        Message message = getMessage(param);
        message.what = WhatConfig.ReuqestResfreShWel;
        return message;
    }

    /**
     * 绑定商家
     */
    public Message bindMerchant(Param param) {
        String url = "http://merchant.service.example/API/Service";
        String result = CallServer.getInstance().postHttp(url, param.nameValuePairs, null);
        // Only an exact "1" reply sets param.obj to true; any other reply, null included, leaves
        // obj untouched.
        if ("1".equals(result)) {
            param.obj = true;
        }
        Message message = getMessage(param);
        message.what = WhatConfig.BindMerchat;
        return message;
    }

    // 回复信息
    public Message postReplyUser(Param param) {
        String url = "http://web.service.example/webedit/Api/Chat.ashx";
        boolean isSuccess = false;
        int count = 0;
        // Tries at most three times and stops at the first non-empty reply; the reply itself is
        // discarded and no Message is returned.
        do {
            count++;
            String response = CallServer.getInstance().postHttp(url, param.nameValuePairs, null);
            if (response != null && !TextUtils.isEmpty(response)) {
                isSuccess = true;
            }
        } while (!isSuccess && count < 3);
        return null;
    }

    /**
     * 打印次数
     */
    public Message postPrintAmount(Param param) {
        String url = "http://api.service.example/Print";
        boolean isSuccess = false;
        int count = 0;
        // Same three-attempt retry as postReplyUser, treating null or empty as failure.
        do {
            count++;
            String response = CallServer.getInstance().postHttp(url, param.nameValuePairs, null);
            if (response != null && !"".equals(response)) {
                isSuccess = true;
            }
        } while (!isSuccess && count < 3);
        return null;
    }

    /**
     * 删除大屏密码互动消息
     */
    public Message deleteScreenPass(Param param) {
        String url = "http://web.service.example/webedit/api/IDelInfoBySno.ashx";
        String response = CallServer.getInstance().postHttp(url, param.nameValuePairs, null);
        // The raw reply, possibly null, goes to the receiver unparsed.
        param.obj = response;
        Message message = getMessage(param);
        message.what = WhatConfig.DeleteScreenPass;
        return message;
    }

    /**
     * 播放次数统计
     */
    public Message postMedia(Param param) {
        String url = "http://stats.service.example/manage/api/behavior/";
        CallServer.getInstance().postHttp(url, param.nameValuePairs, null);
        return null;
    }

    /************************** 下载二维码 *******************************/
    public QRInfo getMerchantToken(List<NameValuePair> nameValuePairs) {
        String url = "http://merchant.service.example/API/Service";
        String response = CallServer.getInstance().postHttp(url, nameValuePairs, null);
        QRInfo qRInfo = null;
        // A null reply gives a null QRInfo, which sends getQrBitmap to the get56IqToken fallback.
        if (response == null) {
            return null;
        }
        qRInfo = ParseDataUtil.parseQrInfo(response);
        return qRInfo;
    }

    /**
     * 获取客户Token
     */
    public String get56IqToken() {
        String url = "http://web.service.example/webedit/weixin/outputacctoken.ashx?Key=YOUR_API_KEY";
        String tokenResponse = CallServer.getInstance().postHttp(url, null, null);
        return tokenResponse;
    }

    /**
     * 获取二维码参数
     */
    private String getQrParam() {
        JSONObject object = null;
        try {
            // Builds
            // {"expire_seconds":1800,"action_name":"QR_SCENE","action_info":{"scene":{"scene_id":<player
            // id>}}}, a temporary scene code valid for 1800 seconds, or 30 minutes.
            JSONObject sceneObject = new JSONObject();
            sceneObject.put("scene_id", AppConfig.getInstance().getPlayerId());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scene", sceneObject);
            object = new JSONObject();
            object.put("expire_seconds", 1800);
            object.put("action_name", "QR_SCENE");
            object.put("action_info", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 获取二维码
     */
    public Message getQrBitmap(Param param) {
        // Without a player id no scene code can be built, so obj is set to null and the Message is
        // still sent.
        if (TextUtils.isEmpty(AppConfig.getInstance().getPlayerId())) {
            param.obj = null;
        } else {
            try {
                String url = null;
                String token = null;
                QRInfo qrInfo = getMerchantToken(param.nameValuePairs);
                //有客户授权按如下方式进行处理
                if (qrInfo != null && qrInfo.getAccountType()==1 && !TextUtils.isEmpty(qrInfo.getQCodeUrl())) {
                    url = qrInfo.getQCodeUrl();
                } else if (qrInfo != null && qrInfo.getAccountType()==0 && !TextUtils.isEmpty(qrInfo.getAccessToken())) {
                    token = qrInfo.getAccessToken();

                } else {
                    token = get56IqToken();
                }
                //商家自己授权
                if (token != null) {
                    String respones = CallServer.getInstance().postHttp(
                            "https://api.weixin.qq.com/cgi-bin/qrcode/create?access_token=" + token, null,
                            getQrParam());
                    if (respones != null) {
                        JSONObject jsontiket = new JSONObject(respones);
                        if (jsontiket.has("ticket")) {
                            String ticket = jsontiket.getString("ticket");
                            url = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=" + ticket;

                        }
                    }

                }
                if (!TextUtils.isEmpty(url))
                    param.obj = CallServer.getInstance().getBitmap(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Message message = getMessage(param);
        message.what = WhatConfig.DownMerchantQrCode;
        return message;
    }
    /********************************** QR code结束 ***********************************/

    /****************************** 读取网络TXT文件 *****************************/
    public Message readNetTxtFile(Param param) {
        // param.param must hold a String for this cast.
        String str = CallServer.getInstance().getReadTxtFile((String) param.param);
        param.obj = str;
        Message msg = getMessage(param);
        msg.what = WhatConfig.ReadNetTxt;
        return msg;
    }

    /****************************** 读取网络TXT文件 *****************************/

    /**********************
     * 广告播放进度通知
     **************************************/
    public Message postAdvertProgress(Param param) {
        String url = "http://merchant.service.example/API/Service";

        boolean isSuccess = false;
        int count = 0;
        // Same bounded retry; TextUtils.isEmpty covers both null and empty replies.
        do {
            count++;
            String response = CallServer.getInstance().postHttp(url, param.nameValuePairs, null);
            if (!TextUtils.isEmpty(response)) {
                isSuccess = true;
            }
        } while (!isSuccess && count < 3);
        return null;
    }

    /**********************
     * 初始化数据
     **************************************/
    public Message initData(Param param) {
        // 系统相关
        TVAppConfig.getInstance().init(param.context);
        // 数据合并初始化
        AppConfig.getInstance().startMarge();
        // 是否升级
        int from = AppConfig.getInstance().isUpdate(param.context);
        // The two values from isUpdate lead to different setup: 1 queues the first-info post and
        // always resets the scroll text to the default, while 2 rebuilds the shortcut and fills
        // the scroll text only if it is empty. Any other value skips both.
        if (from == 1) {
            TaskControl.getInstance().postFirstInfo();
            AppConfig.getInstance().setScrollText(param.context.getResources().getString(R.string.default_scroll_text));
        } else if (from == 2) {
            ShortCutUtils shortCutUtils = new ShortCutUtils(param.context);
            shortCutUtils.delShortcut();
            shortCutUtils.createShortCut();
            if (TextUtils.isEmpty(AppConfig.getInstance().getScrollText())) {
                AppConfig.getInstance().setScrollText(param.context.getResources().getString(R.string.default_scroll_text));
            }
        }
        // 读取的数据
        MediaCache.getInstance().initResource();

        // The finish code is sent only after initResource has returned.
        Message message = getMessage(param);
        message.what = WhatConfig.WelCome_Finish;
        return message;
    }

    /**
     * 系统复位
     */
    public Message postResetSystem(Param param) {
        // Full reset: clears the whole media cache, reinitialises config, deletes every stored
        // advert, then calls delAllFile on both the data and SD root paths.
        MediaCache.getInstance().clearAll();
        AppConfig.getInstance().init();
        new AdvertManager().deleteAllAdvert();
        FileUtil.delAllFile(AppConfig.getInstance().getRootPathData());
        FileUtil.delAllFile(AppConfig.getInstance().getRootPathSd());
        Message message = getMessage(param);
        message.what = WhatConfig.SystemReset;
        return message;
    }

    /**
     * 一键清屏
     */
    public Message postCleanGallery(Param param) {
        // Narrower than postResetSystem: only the gallery part of the cache is cleared, no files
        // or adverts are deleted, and a ShowToast broadcast with empty text follows.
        MediaCache.getInstance().clearGallery();
        AppConfig.getInstance().init();
        MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.ShowToast, "");
        Message message = getMessage(param);
        message.what = WhatConfig.ResetGallery;
        return message;
    }

    /**
     * 按键事件
     */
    public Message postKeyDown(Param param) {
        // param.param must be an Integer; it goes straight to KeyDownUtil and nothing is posted
        // back.
        KeyDownUtil.setKeyDown((Integer) param.param);
        return null;
    }

}
