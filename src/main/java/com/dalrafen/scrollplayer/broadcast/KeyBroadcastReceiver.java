/*
 * Marks the app as sent to the background by the Home key: an ACTION_CLOSE_SYSTEM_DIALOGS
 * broadcast whose reason extra is "homekey" sets Log.isHome, which BaseFragmentActivity.onResume
 * clears again.
 */
package com.dalrafen.scrollplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrafen.scrollplayer.Log;

/**
 * 监听Home键：系统关闭对话框的广播带reason为homekey时，程序转入后台，界面广播暂停发送，
 * 直到界面重新onResume
 *
 */
public class KeyBroadcastReceiver extends BroadcastReceiver {
    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_REASON);
            // Other reasons, or no reason extra at all, leave the flag as it is.
            if (SYSTEM_HOME_KEY.equals(reason)) {
                Log.isHome = true;
            }
        }
    }
}
