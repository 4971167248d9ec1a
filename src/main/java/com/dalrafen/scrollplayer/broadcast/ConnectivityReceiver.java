package com.dalrafen.scrollplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.services.TaskService;
import com.dalrafen.scrollplayer.util.OSUtil;

/**
 * Network state receiver (CONNECTIVITY_ACTION, registered by TaskService): when a network is up
 * the service's XmppManager connects, when none is left it disconnects.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private TaskService taskService;

    public ConnectivityReceiver(TaskService taskService) {
        this.taskService = taskService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (OSUtil.isNetworkAvailable(context)) {
            Log.i("network connected");
            taskService.connect();
        } else {
            Log.i("network disconnected");
            taskService.disconnect();
        }
    }
}
