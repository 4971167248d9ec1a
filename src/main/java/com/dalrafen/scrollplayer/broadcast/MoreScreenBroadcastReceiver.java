/*
 * Carries MoreScreenTaskParam tasks to AdvertActivity. The static sendBroadcast overloads build a
 * task and check AdvertActivity.isPlayAdvert. If the activity is running, they broadcast the task
 * on ACTION_NAME with the SEND_TO_ADVERT_PLAYER flag; otherwise they start AdvertActivity with the
 * task as its "task" extra. An instance registered by the activity receives those broadcasts and
 * hands the task to the activity's onExecute.
 */
package com.dalrafen.scrollplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.activity.BaseFragmentActivity;
import com.dalrafen.scrollplayer.activity.player.AdvertActivity;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.MoreMediaCache;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;
import com.dalrafen.scrollplayer.util.WhatConfig;

/**
 * 多分区播放广播接收器
 *
 */
public class MoreScreenBroadcastReceiver extends BroadcastReceiver {
    private BaseFragmentActivity activity;
    public static final String ACTION_NAME = "com.dalrafen.yolanda.morescreen";
    private IntentFilter filter = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only intents flagged SEND_TO_ADVERT_PLAYER carry a task; others on this action are
        // ignored.
        int flag = intent.getIntExtra("flag", 0);
        if (flag == WhatConfig.SEND_TO_ADVERT_PLAYER) {
            MoreScreenTaskParam task = (MoreScreenTaskParam) intent
                    .getSerializableExtra("task");
            activity.onExecute(task);
        }
    }

    /**
     * A shown PlayerActivity is first sent an Exit message, which MessageBroadcastReceiver
     * delivers only while AdvertActivity is not playing.
     */
    public static void sendBroadcast(MoreScreenTaskParam.MoreCommand commands, String template, String location, int index) {
        if (PlayerActivity.show) {
            MessageBroadcastReceiver
                    .sendBroadcast(ScreenTaskParam.UICommands.Exit, "");
        }
        MoreScreenTaskParam task = new MoreScreenTaskParam();
        task.setAdvertCommands(commands);
        task.setTemplate(template);
        task.setLocation(location);
        task.setIndex(index);
        sendBroadcast(task);
    }


    /**
     * A non-null template first gets its media queue initialized, and the task is not sent at all
     * when the cache reports no media for it; a null template skips that check.
     */
    public static void sendBroadcast(MoreScreenTaskParam.MoreCommand command, String template) {
        if (template != null) {
            MoreMediaCache.getInstance().initMediaQueue(template);
            if (MoreMediaCache.getInstance().getMediaSizeByTemplate(template) < 1) {
                return;
            }
        }
        MoreScreenTaskParam task = new MoreScreenTaskParam();
        task.setAdvertCommands(command);
        task.setTemplate(template);
        sendBroadcast(task);
    }

    /**
     * The broadcast reaches the running activity's registered receiver; otherwise the launched
     * activity reads the task in onResume.
     */
    public static void sendBroadcast(MoreScreenTaskParam task) {
        if (AdvertActivity.isPlayAdvert) {
            Intent intent = new Intent(ACTION_NAME);
            intent.putExtra("flag", WhatConfig.SEND_TO_ADVERT_PLAYER);
            intent.putExtra("task", task);
            Application.getInstance().sendBroadcast(intent);
        } else {
            Intent intent = new Intent(Application.getInstance(), AdvertActivity.class);
            intent.putExtra("task", task);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Application.getInstance().startActivity(intent);
        }
    }

    public MoreScreenBroadcastReceiver(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void registBroadcastReceiver() {
        if (activity != null) {
            filter = new IntentFilter();
            filter.addAction(ACTION_NAME);
            activity.registerReceiver(this, filter);
        }
    }

    /**
     * Clearing the activity reference makes a second call do nothing.
     */
    public void unRegistBroadcastReceiver() {
        if (activity != null) {
            activity.unregisterReceiver(this);
            this.activity = null;
            this.filter = null;
        }
    }

}
