/*
 * Binds the Android TaskService on a background thread and, once it connects, passes it the
 * collection of registered ITaskAnalysis listeners to run. stopService stops that work and
 * unbinds. startService and stopService synchronize on the manager, which guards the shared
 * serviceThread and conn fields. Listeners are managed separately through addTaskListener and
 * removeTaskListener.
 */
package com.dalrafen.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalrafen.scrollplayer.LogUtil;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceManager {
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while the service iterates the same
     * collection, without a ConcurrentModificationException.
     */
    protected final Collection<ITaskAnalysis> taskAnalysisCollection = new CopyOnWriteArrayList<ITaskAnalysis>();
    private ServiceConnection conn; // 后台服务与Activity的纽带
    private TaskService taskService; // 后台服务
    private Context context = null;
    private Thread serviceThread = null;

    public ServiceManager(Context context) {
        this.context = context;

    }

    /**
     * Each call binds on a new thread named "service", unless a later call or stopService has
     * superseded it first. conn is built only once and reused until stopService clears it.
     */
    public synchronized void startService() {
        serviceThread = new Thread(new Runnable() {
            public void run() {
                synchronized (ServiceManager.this) {
                // A bind thread that a newer startService has replaced, or that stopService has
                // cleared, returns here without binding.
                if (serviceThread != Thread.currentThread()) return;


                if (conn == null) {

                    conn = new ServiceConnection() {

                        public void onServiceConnected(ComponentName className, IBinder service) {

                            LogUtil.d("ServiceManager"+"onServiceConnected...");

                            // The binder must be a TaskService.TaskBinder, or this cast throws.
                            taskService = ((TaskService.TaskBinder) service)
                                    .getService();

                            LogUtil.d("ServiceManager"+"Bind task Analylysis");

                            taskService.onExcute(taskAnalysisCollection);


                        }

                        public void onServiceDisconnected(ComponentName className) {

                            LogUtil.d("onServiceDisconnected...");
                            // Once the service disconnects, every registered listener is dropped,
                            // so they have to be added again before the next start.
                            taskAnalysisCollection.clear();
                            taskService = null;
                        }
                    };
                }
                Intent bindIntent = new Intent(context, TaskService.class);
                // BIND_AUTO_CREATE creates the service if it is not already running. A false
                // result is only logged; nothing is retried.
                boolean isbind = context.bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
                if (isbind){
                    LogUtil.d("bind success");
                }else {
                    LogUtil.d("bind failed");
                }
                }

            }
        }, "service");

        serviceThread.start();

    }

    public Boolean isConnected() {
        // taskService is null before the first connection and after stopService, and that null is
        // what gets passed to XmppManager.getInstance.
        return XmppManager.getInstance(taskService).isConnected();
    }

    public synchronized void stopService() {
        // Clearing the field first makes any bind thread that has not yet run exit at its identity
        // check.
        serviceThread = null;
        if (taskService != null) {
            // The service's work is stopped before the connection is unbound.
            taskService.disExcute();
            taskService = null;
        }
        if (conn != null) {
            context.unbindService(conn);
            conn = null;
        }
        LogUtil.d("ServiceManager Service Stop");
    }

    public void addTaskListener(ITaskAnalysis taskAnalysis) {
        // Null and already-registered listeners are ignored, so repeated registration leaves a
        // single entry.
        if (taskAnalysis != null
                && !taskAnalysisCollection.contains(taskAnalysis))
            taskAnalysisCollection.add(taskAnalysis);

    }

    public void removeTaskListener(ITaskAnalysis taskAnalysis) {
        taskAnalysisCollection.remove(taskAnalysis);
    }
}
