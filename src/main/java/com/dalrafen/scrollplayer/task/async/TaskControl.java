/*
 * Starts background jobs for the player. Each public method fills a fresh Param with a Command
 * and, as needed, request name-value pairs, a Handler, a Context and wait settings, then builds an
 * AsyncTask from that Param and calls execute right away. The single shared instance keeps only
 * the most recently created task in asyncTask, so each call replaces the stored reference and
 * cancel reaches only the task started last.
 */
package com.dalrafen.scrollplayer.task.async;

import android.content.Context;
import android.os.Handler;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.ALLDevice;
import com.dalrafen.scrollplayer.param.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TaskControl {
    /**
     * Created lazily by getInstance; the private constructor leaves that as the only way to get an
     * instance.
     */
    private static TaskControl control;
    /**
     * Overwritten by every method below, so it holds only the task started last; earlier tasks are
     * no longer reachable from here.
     */
    private AsyncTask asyncTask;

    private TaskControl() {
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot each create an
     * instance.
     */
    public static synchronized TaskControl getInstance() {

        if (control == null) {
            control = new TaskControl();
        }
        return control;
    }

    /**
     * Does nothing when no task has been started yet or the latest one already reports cancelled;
     * both cancel overloads are then called in turn on that one task.
     */
    public void cancel() {
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
            asyncTask.cancel();
        }
    }

    /**
     * The request pairs come from a fresh ALLDevice, and no Handler is attached.
     */
    public void postFirstInfo() {
        Param netParam = new Param();
        netParam.command = Command.PostFirstInfo;
        ALLDevice device = new ALLDevice();
        netParam.nameValuePairs = device.getNameValuePair();
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * A null list makes the method send pairs from a fresh DeviceInfo instead; an empty list is
     * sent as given.
     */
    public void postDeivceInfo(List<NameValuePair> nameValuePairs) {
        Param netParam = new Param();
        netParam.command = Command.PostDeviceInfo;
        netParam.nameValuePairs = nameValuePairs;
        if (nameValuePairs == null) {
            DeviceInfo deviceInfo = new DeviceInfo();
            netParam.nameValuePairs = deviceInfo.getNameValuePair();
        }
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * No pairs are sent; only the Command and the caller's Handler go into the task.
     */
    public void getResfreshWel(Handler handler) {
        Param netParam = new Param();
        netParam.handler = handler;
        netParam.command = Command.RequestRefreshWel;
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * Sends the player id as screenId and merchantId as accountId under the action SaveScreen,
     * with isShowWait on and the caller's Context attached.
     */
    public void bindMerchant(Context context, Handler handler, String merchantId) {
        Param netParam = new Param();
        netParam.handler = handler;
        netParam.isShowWait = true;
        netParam.context = context;
        netParam.command = Command.BindMerchant;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", "SaveScreen"));
        pairs.add(new BasicNameValuePair("screenId", AppConfig.getInstance().getPlayerId()));
        pairs.add(new BasicNameValuePair("accountId", merchantId));
        netParam.nameValuePairs = pairs;

        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * Pairs carry the player id, the user's openId and text, and the reply; no Handler is set.
     */
    public void replyWxMsg(String reply, String openId, String userContent) {
        Param netParam = new Param();
        netParam.command = Command.ReplyWxmsg;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("screenId", AppConfig.getInstance().getPlayerId()));
        pairs.add(new BasicNameValuePair("openId", openId));
        pairs.add(new BasicNameValuePair("text", userContent));
        pairs.add(new BasicNameValuePair("reply", reply));
        netParam.nameValuePairs = pairs;
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * isCoin picks the type value: true sends coin, false sends free.
     */
    public void submitPrintRecord(String url, boolean isCoin) {
        Param netParam = new Param();
        netParam.command = Command.PostPrintRecord;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("screenId", AppConfig.getInstance().getPlayerId()));
        pairs.add(new BasicNameValuePair("url", url));
        pairs.add(new BasicNameValuePair("type", isCoin ? "coin" : "free"));
        netParam.nameValuePairs = pairs;
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * The player id goes under the key sno here, not screenId as in most other requests.
     */
    public void deleteScreenPass(Handler handler) {
        Param netParam = new Param();
        netParam.handler = handler;
        netParam.command = Command.DeleteScreenPass;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("sno", AppConfig.getInstance().getPlayerId()));
        netParam.nameValuePairs = pairs;
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * The player id goes under id, and type is sent as its decimal text, e.g. 3 becomes "3".
     */
    public void postMediaNum(int type, String url) {
        Param netParam = new Param();
        netParam.command = Command.PointMedia;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("id", AppConfig.getInstance().getPlayerId()));
        pairs.add(new BasicNameValuePair("type", String.valueOf(type)));
        pairs.add(new BasicNameValuePair("url", url));
        netParam.nameValuePairs = pairs;
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * Sends a fixed action and accessKey together with the player id, and hands the caller's
     * Handler to the task.
     */
    public void downQrCode(Handler handler) {
        Param netParam = new Param();
        netParam.command = Command.DownQrCode;
        netParam.handler = handler;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", "GetWeiXinInfo"));
        pairs.add(new BasicNameValuePair("accessKey", "ACCESS_KEY_PLACEHOLDER"));
        pairs.add(new BasicNameValuePair("screenId", AppConfig.getInstance().getPlayerId()));
        netParam.nameValuePairs = pairs;
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * Unlike the other requests, the URL travels in Param.param rather than as a pair, and the
     * caller sets the wait flag and message.
     */
    public void readNetTxt(Handler handler, String url, Context context, boolean isShowWait, String waitMsg) {
        Param netParam = new Param();
        netParam.param = url;
        netParam.command = Command.ReadNetTxt;
        netParam.handler = handler;
        netParam.context = context;
        netParam.isShowWait = isShowWait;
        netParam.waitMsg = waitMsg;
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }


    /**
     * size is sent as decimal text under receivedbytes, e.g. 1048576 gives "1048576";
     * advertInfoPono goes under pno.
     */
    public void notifyAdvertProgress(String advertInfoPono, long size) {
        Param netParam = new Param();
        netParam.command = Command.NotifyAdvertProgress;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", "SetProgress"));
        pairs.add(new BasicNameValuePair("pno", advertInfoPono));
        pairs.add(new BasicNameValuePair("screenId", AppConfig.getInstance().getPlayerId()));
        pairs.add(new BasicNameValuePair("receivedbytes", String.valueOf(size)));
        netParam.nameValuePairs = pairs;
        asyncTask = new AsyncTask(netParam);
        asyncTask.execute();
    }

    /**
     * Only the Context, the Handler and the Command are set.
     */
    public void initApp(Context context, Handler handler) {
        Param param = new Param();
        param.context = context;
        param.handler = handler;
        param.command = Command.InitData;
        asyncTask = new AsyncTask(param);
        asyncTask.execute();
    }

    /**
     * The wait message is looked up from resources right away, so a null context throws here
     * before any task is created.
     */
    public void systemReset(Context context, Handler handler) {
        Param fileParam = new Param();
        fileParam.context = context;
        fileParam.isShowWait = true;
        fileParam.handler = handler;
        fileParam.waitMsg = context.getString(R.string.reset_apping);
        fileParam.command = Command.SystemInit;
        asyncTask = new AsyncTask(fileParam);
        asyncTask.execute();
    }

    /**
     * Same shape as systemReset, with its own wait message and Command.
     */
    public void resetGallery(Context context, Handler handler) {
        Param fileParam = new Param();
        fileParam.context = context;
        fileParam.isShowWait = true;
        fileParam.handler = handler;
        fileParam.waitMsg = context.getString(R.string.reset_gallery);
        fileParam.command = Command.ClearGallery;
        asyncTask = new AsyncTask(fileParam);
        asyncTask.execute();
    }

    /**
     * The param field that holds a URL string in readNetTxt carries the key code here.
     */
    public void postKeyDown(int keyEvent) {
        Param param = new Param();
        param.param = keyEvent;
        param.command = Command.KeyEvent;
        asyncTask = new AsyncTask(param);
        asyncTask.execute();
    }


}
