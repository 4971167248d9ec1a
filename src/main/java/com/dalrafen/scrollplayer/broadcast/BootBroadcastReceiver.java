/*
 * Starts MainActivity when the stored auto-start setting is on, whatever broadcast triggered it.
 * The new-task flag is needed because the start comes from a receiver context rather than an
 * activity.
 */
package com.dalrafen.scrollplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.activity.main.MainActivity;

/**
 * 接收系统广播
 *
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConfig.getInstance().getAutoStart(context)) {
            Intent startMainActivityIntent = new Intent(context, MainActivity.class);
            startMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMainActivityIntent);
        }

    }
}
