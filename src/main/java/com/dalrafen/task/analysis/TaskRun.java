/*
 * Responds to connectivity callbacks by starting the ServiceManager on connect and stopping it on
 * disconnect, keeping the analysis singleton registered as its listener. state records only which
 * callback came last, while isconnected asks the live connection.
 */
package com.dalrafen.task.analysis;

import android.content.Context;

import com.dalrafen.task.ConnectivityReceiver;
import com.dalrafen.task.ServiceManager;

public class TaskRun implements ConnectivityReceiver.IConnect {
    private ServiceManager serviceManager;
    private MyTaskAnaylysis taskAnaylysis ;
    private boolean state = false;

    public TaskRun(Context context){
        serviceManager = new ServiceManager(context);
        taskAnaylysis = MyTaskAnaylysis.getInstance();
    }
    public void setTaskAnaylysis(MyTaskAnaylysis taskAnaylysis)
    {
        this.taskAnaylysis= taskAnaylysis;
        // The new instance is registered at once. A previously set instance is not removed here.
        serviceManager.addTaskListener(taskAnaylysis);
    }
    public void Start(){
        // The listener is re-added before each start because a service disconnect clears the
        // collection. Duplicates are ignored, so adding it again is harmless.
        serviceManager.addTaskListener(taskAnaylysis);
        serviceManager.startService();
    }
        public void Stop(){
        serviceManager.removeTaskListener(taskAnaylysis);
        serviceManager.stopService();
    }

    public void OnConnected() {
        Start();
        // Binding finishes asynchronously, so a true state does not mean the service is already
        // connected.
        state = true;
    }
    public void OnDisConnected(){
        Stop();
        state = false;
    }
    public boolean isConnect(){
        return state;
    }
    public boolean isconnected()
    {
        return serviceManager.isConnected();
    }
}
