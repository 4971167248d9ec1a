/*
 * Routes ScreenTaskParam messages to the player screen. The static sendBroadcast overloads build a
 * ScreenTaskParam and pass it to sendBroadcast(ScreenTaskParam). That method drops the message
 * when Log.isHome or AdvertActivity.isPlayAdvert is set. It starts PlayerActivity when the player
 * isn't shown and the command opens content, and otherwise broadcasts the message on ACTION. An
 * instance registered through registerReceiver passes each such broadcast to its activity's
 * onTargetCome.
 */
package com.dalrafen.scrollplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.activity.BaseFragmentActivity;
import com.dalrafen.scrollplayer.activity.player.AdvertActivity;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;

/**
 * 根据接收到的数据进行播放、广播发送等操作
 *
 */
public class MessageBroadcastReceiver extends BroadcastReceiver {

    private static final String ACTION = "com.activity.message";
    private BaseFragmentActivity activity;

    public IntentFilter filter = new IntentFilter(
            ACTION);

    public MessageBroadcastReceiver(BaseFragmentActivity act) {
        super();
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 根据接收到的不同类型（ScreenTaskParam - UICommands）的广播来加载播放不同的组件

        ScreenTaskParam data = (ScreenTaskParam) intent
                .getSerializableExtra("ScreenTaskParam");
        // An instance built with a null activity never registers through registerReceiver and
        // ignores any intent.
        if (activity != null) {
            activity.onTargetCome(data);
        }
    }

    public static void sendBroadcast(UICommands type) {
        sendBroadcast(type, "", "", false);
    }

    public static void sendBroadcast(UICommands type, String value) {
        sendBroadcast(type, value, "", false);
    }

    /**
     * A primitive boolean argument selects this overload and sets the limit flag; the overload
     * below, which sets the rec flag, is chosen only for a Boolean object, because Java tries
     * overloads without boxing first.
     */
    public static void sendBroadcast(UICommands type, String value, String title, boolean isLimit) {
        ScreenTaskParam data = new ScreenTaskParam(type);
        data.setValue(value);
        data.setTitle(title);
        data.setLimit(isLimit);
        sendBroadcast(data);
    }

    public static void sendBroadcast(UICommands type, String value, String openId, String userTxt) {
        ScreenTaskParam data = new ScreenTaskParam(type);
        data.setValue(value);
        data.setOpenId(openId);
        data.setTxtContent(userTxt);
        sendBroadcast(data);
    }

    public static void sendBroadcast(UICommands type, String value, String title, Boolean isRec) {
        ScreenTaskParam data = new ScreenTaskParam(type);
        data.setValue(value);
        data.setTitle(title);
        data.setIsRec(isRec);
        sendBroadcast(data);
    }

    public static void sendBroadcast(UICommands type, String value, String title, long progress) {
        ScreenTaskParam data = new ScreenTaskParam(type);
        data.setValue(value);
        data.setTitle(title);
        data.setProgress(progress);
        sendBroadcast(data);
    }

    public static void sendBroadcast(ScreenTaskParam data) {
        if (Log.isHome)
            return;
        if (AdvertActivity.isPlayAdvert) {
            return;
        }
        // Example: an Award task with value "run" while the player is hidden launches
        // PlayerActivity; the same task with the player shown, or with value "stop", goes out as a
        // broadcast instead.
        if (!PlayerActivity.show && isStart(data)) {
            startSendBroad(data);
        } else {
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.putExtra("ScreenTaskParam", data);
            Application.getInstance().sendBroadcast(intent);
        }

    }

    /**
     * The task travels under "UItask", not the "ScreenTaskParam" key used by the broadcast path.
     * The new-task flag is needed because the application context starts the activity.
     */
    private static void startSendBroad(ScreenTaskParam data) {
        Intent intent = new Intent(Application.getInstance(), PlayerActivity.class);
        intent.putExtra("UItask", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.getInstance().startActivity(intent);
    }

    /**
     * True for VideoStream, ShowCommpont, ShowDir and TVStream, true for Award only when the value
     * equals "run", and false for every other command.
     */
    public static Boolean isStart(ScreenTaskParam data) {
        return data.getCommand() == UICommands.VideoStream ? true : data.getCommand() == UICommands.ShowCommpont ? true :
                data.getCommand() == UICommands.ShowDir ? true : data.getCommand() == UICommands.TVStream ? true :
                        data.getCommand() == UICommands.Award ? (data.getValue().equals("run") ? true : false) : false;
    }

    /**
     * Registration is tied to the activity given to the constructor; unregisterReceiver undoes it
     * on that same activity.
     */
    public void registerReceiver() {
        if (activity != null) {
            activity.registerReceiver(this, filter);
        }
    }

    public void unregisterReceiver() {
        if (activity != null) {
            activity.unregisterReceiver(this);
        }
    }

}
