/*
 * Runs server-requested downloads one at a time through a shared singleton. addTask either starts
 * a task on ThreadUtil at once, when nothing is running and the queue is empty, or appends it to
 * the queue; it skips URLs already queued or running. Each UserTask downloads according to its
 * type (a print image, a background image or media) and hands the file to printing, the background
 * setting or the media cache, with a UI broadcast. Its finally block calls runTask, which starts
 * the next queued task. addTask and runTask change the queue, running and runTask only while
 * holding the taskList lock.
 */
package com.dalrafen.scrollplayer.task;

import android.text.TextUtils;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.net.DownloadManager;
import com.dalrafen.scrollplayer.param.Item;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;
import com.dalrafen.scrollplayer.task.async.DownAsyncTask;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.database.print.PrintDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DownTaskManager {
    /**
     * closeself sets this to null, so the next getIntance builds a new instance with an empty
     * queue and a new DownloadManager.
     */
    static volatile DownTaskManager manager = null;
    /**
     * True from the moment a task is handed to ThreadUtil until that task's finally block calls
     * runTask; together with an empty queue it lets addTask start a task directly.
     */
    private boolean running = false;
    /**
     * The executing task, whose URL addTask compares against so that a duplicate of it is dropped.
     */
    UserTask runTask = null;
    DownloadManager down = null;
    Boolean isstop = false;
    /**
     * FIFO queue of waiting tasks, and also the lock object for addTask and runTask.
     */
    private List<UserTask> taskList = new ArrayList<>();

    public DownTaskManager() {
        down = new DownloadManager();
    }

    public DownloadManager getLoadManager() {
        if (down == null)
            down = new DownloadManager();
        return down;
    }

    public static synchronized DownTaskManager getIntance() {
        if (manager == null)
            manager = new DownTaskManager();
        return manager;
    }

    public int getTaskSize() {
        // Queued tasks plus one: with two tasks waiting this returns 3, and the extra one is added
        // whether or not a task is running.
        return taskList.size() + 1;
    }

    public void addTask(ServerMessageParams taskParams) {
        UserTask task = new UserTask(taskParams);
        synchronized (taskList) {
            // Duplicates are found by URL; a repeat of a queued request is dropped rather than
            // queued twice.
            for (int i = 0; i < taskList.size(); i++) {
                UserTask mtask = taskList.get(i);
                if (mtask.getURL().equals(task.getURL())) {
                    return;
                }
            }

            if (runTask != null && runTask.getURL().equals(taskParams.getValueOrUrl())) {
                return;
            } else if (taskList.isEmpty() && running == false) {
                running = true;
                ThreadUtil.execute(task);
                runTask = task;
            } else
                taskList.add(task);
        }
    }

    /**
     * Clears the running state first, so that when the queue is empty a later addTask starts its
     * task directly; otherwise it pops the head of the queue and starts it. It runs on the worker
     * thread of the task that just finished.
     */
    public void runTask() {
        synchronized (taskList) {
            running = false;
            runTask = null;
            if (taskList == null || taskList.isEmpty())
                return;
            UserTask runnable = taskList.get(0);
            taskList.remove(0);
            running = true;
            ThreadUtil.execute(runnable);
            runTask = runnable;
        }
    }

    /**
     * The running task is not taken off here; when it finishes, its runTask call finds the queue
     * empty.
     */
    public void close() {
        if (down != null)
            down.setStop(false);
        if (taskList != null)
            taskList.clear();
        closeself();
    }

    public static void closeself() {
        manager = null;
    }

    private class UserTask implements Callable<Object> {
        ServerMessageParams taskParams;

        private UserTask(ServerMessageParams data) {
            taskParams = data;
        }

        public String getURL() {
            return taskParams.getValueOrUrl();
        }

        public ServerMessageParams getTaskData() {
            return taskParams;
        }

        @Override
        public Boolean call() {
            // The try covers every branch, so runTask in the finally block runs even if a download
            // or its handling throws, and the queue keeps moving.
            try {
            String url = taskParams.getValueOrUrl();
            String type = taskParams.getTypeOrCmd();
            if ("Print".equals(type)) {
                // The file is named after the hash of the message URL, so one URL always maps to
                // the same file, while the image itself is fetched from the PrintInfo's own URL.
                String filepath = AppConfig.getInstance().Print_DIR + "/" + url.hashCode() + ".JPG";
                Boolean result = down.DownloadFile(taskParams.getPrintInfo().getPrintUrl(),
                        filepath, false);
                // A failed download (false) is neither saved nor printed.
                if (result != null && result) {
                    PrintInfo printInfo = taskParams.getPrintInfo();
                    printInfo.setPrintImgPath(filepath);
                    // Log.isPrint chooses between storing the print job in the database and
                    // starting PrintControl with the Prepare command straight away.
                    if (Log.isPrint) {
                        PrintDataManager manager = new PrintDataManager();
                        manager.addPrintInfo(printInfo);
                    } else {
                        PrintControl control=new PrintControl();
                        control.setmPrintInfo(printInfo);
                        control.setCommand(PrintControl.PrintCommand.Prepare);
                        control.start();
                    }
                }
            } else if (type.equals("ChangeBgImg")) {
                String filepath = AppConfig.getInstance().Back_DIR + "/" + url.hashCode() + ".JPG";
                Boolean result = down.DownloadFile(url, filepath, false);
                if (result != null && result) {
                    AppConfig.getInstance().setback(filepath);
                    MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.ChangeBgImg, filepath);
                }
            } else {
                // Every other type downloads by pno and downType; the returned value is the local
                // path, or null on failure.
                String result = down.DownloadFileByPno(url, taskParams.getMsgPno(),
                        true, taskParams.getDownType());
                // A weixin mp4 that fails the size check gets a toast instead of being added to
                // the media cache; isErrorMp4 has already deleted the file.
                if ("mp4".equals(taskParams.getDownType())
                        && url.contains("weixin") && result != null && isErrorMp4(result)) {
                    MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.ShowToast, Application.
                            getInstance().getResources().getString(R.string.compress_use_localnet));
                } else if (result != null) {
                    // For a message with a user head, an Item is saved that keys the head by its
                    // URL hash; the head image is fetched only if that file does not exist yet.
                    if (taskParams.getWxUserHead() != null) {
                        Item item = new Item();
                        String pno = taskParams.getMsgPno();
                        item.setPno(pno);
                        item.setType(0);
                        item.setPath(taskParams.getValueOrUrl());
                        item.setName(taskParams.getWxUserName());
                        String code = AppConfig.getInstance().Head_DIR + "/" + taskParams.
                                getWxUserHead().hashCode();
                        item.setHead(String.valueOf(taskParams.getWxUserHead().hashCode()));
                        AppConfig.getInstance().getDb().save(item);

                        if (!new File(code).exists()) {
                            DownAsyncTask asyncTask = new DownAsyncTask(null, code);
                            asyncTask.execute(new String[]{taskParams.getWxUserHead()});
                        }
                    }

                    // The cache is loaded before the first add, so that addMedia works against the
                    // current resource list.
                    if (MediaCache.getInstance().getSDsize() < 1) {
                        MediaCache.getInstance().initResource();
                    }
                    // The returned index is what the ShowCommpont broadcast sends to the UI.
                    int next = MediaCache.getInstance().addMedia(result);
                    String openId = taskParams.getOpenId();
                    String txtContent = taskParams.getTxtContent();
                    // The openId and text are sent only when both are non-empty; otherwise the
                    // broadcast carries an empty openId and the isLimit flag.
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(txtContent)) {
                        MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.ShowCommpont,
                                String.valueOf(next), openId, txtContent);
                    } else {
                        MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.ShowCommpont,
                                String.valueOf(next), "", taskParams.isLimit());
                    }
                }
            }
            } finally {
                runTask();
            }
            // Returns true even when the download failed or its result was discarded.
            return true;
        }
    }

    // A file of 1 to 541 KB counts as valid; any other size is deleted and reported as an error.
    private boolean isErrorMp4(String result) {
        long size = 0;
        File file = new File(result);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The number of readable bytes is used as the file size; if the file is missing or a
            // read error occurs, size stays 0 and the file counts as an error.
            size = in.available();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                }
        }

        if (size > 0)
            size = size / 1024;
        if (size <= 0 || size >= 542) {
            if (file.exists())
                file.delete();
            return true;
        }

        return false;
    }
}
