/*
 * Turns an APK download message into a service start. sendBroadcast wraps the ServerMessageParams
 * under "data" with the APK_DOWN flag on ACTION. When onReceive sees that action and flag, it
 * starts APKService with the same data and the action "start.down.confirm".
 */
package com.dalrafen.scrollplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.services.APKService;
import com.dalrafen.scrollplayer.util.WhatConfig;

/**
 * 其他广播接收器
 *
 */
public class OtherBroadCastReciver extends BroadcastReceiver {

    private static String ACTION = "com.dalrafen.yolanda.other";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with another action or flag are ignored.
        if (ACTION.equals(intent.getAction())) {
            int flag = intent.getIntExtra("flag", 0);
            if (flag == WhatConfig.APK_DOWN) {
                Intent intentService = new Intent(context, APKService.class);
                intentService.putExtra("data", intent.getSerializableExtra("data"));
                intentService.setAction("start.down.confirm");
                context.startService(intentService);
            }
        }
    }

    public static void sendBroadcast(ServerMessageParams taskParams) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("flag", WhatConfig.APK_DOWN);
        intent.putExtra("data", taskParams);
        Application.getInstance().sendBroadcast(intent);
    }

}
