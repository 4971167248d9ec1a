/*
 * Runs one print step on its own thread, chosen by the command set before start(). Reset takes the
 * next stored PrintInfo and prepares it. Prepare checks the printer connection and either opens
 * the coin activity or prints. Print prints the image and submits a record. After each print,
 * resetRunnable is scheduled 90 seconds later, so stored jobs are worked through one at a time.
 * Log.isPrint is set while a print flow is active and cleared when the printer is disconnected or
 * no stored job is left.
 */
package com.dalrafen.scrollplayer.task;

import android.content.Intent;

import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.insertcoin.InsertCoinActivity;
import com.dalrafen.scrollplayer.activity.player.AdvertActivity;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.broadcast.MoreScreenBroadcastReceiver;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.database.print.PrintDataManager;
import com.brivilin.printimage.PrintUtil;

import java.util.Iterator;
import java.util.List;

public class PrintControl extends Thread {


    private PrintCommand command;
    private PrintInfo mPrintInfo;
    /**
     * Static, so every PrintControl shares one data manager, created the first time resetPrint
     * runs.
     */
    private static PrintDataManager printDataManager;
    public PrintCommand getCommand() {
        return command;
    }

    public void setCommand(PrintCommand command) {
        this.command = command;
    }

    public PrintInfo getmPrintInfo() {
        return mPrintInfo;
    }

    public void setmPrintInfo(PrintInfo mPrintInfo) {
        this.mPrintInfo = mPrintInfo;
    }

    public enum PrintCommand {
        Reset, Print, Prepare
    }

    public PrintControl() {

    }

    @Override
    public void run() {
        super.run();
        // command must be set before start(); switching on a null command throws
        // NullPointerException. Print and Prepare also need mPrintInfo to be set.
        switch (command) {

            case Reset:
                resetPrint();
                break;

            case Print:
                printTask(mPrintInfo);
                break;

            case Prepare:
                preparePrintTask(mPrintInfo);
                break;

        }

    }

    /**
     * take the next stored print task, remove it and prepare it
     */
    private void resetPrint() {

        if (printDataManager == null) {
            printDataManager = new PrintDataManager();
        }

        PrintInfo printInfo = null;
        List<PrintInfo> printInfos = printDataManager.getPrintInfos();
        if (printInfos.size() > 0) {
            // Only the first element is taken; the loop breaks right after reading it.
            Iterator<PrintInfo> t = printInfos.iterator();
            while (t.hasNext()) {
                printInfo = t.next();
                break;
            }

            if (printInfo != null) {
                // The job is deleted before it is prepared, so even if preparation fails the same
                // job is not taken again.
                printDataManager.deletePrintInfoById(printInfo.getId());
            }

        }

        if (printInfo != null) {
            preparePrintTask(printInfo);
        }else {
            // With no stored job left, the print flow is marked finished.
            Log.isPrint = false;
        }

    }

    /**
     * print task prepare or message box show
     * @param printInfo
     */
    private void preparePrintTask(PrintInfo printInfo) {
        try {
            Log.isPrint = true;
            if (PrintUtil.isConnectPrint()) {

                // A type of 1 goes through the coin screen, which receives the PrintInfo as the
                // "printInfo" extra; any other type prints straight away.
                if (printInfo.isPrintType() == 1) {

                    Intent intent = new Intent(Application.getInstance(),
                            InsertCoinActivity.class);
                    intent.putExtra("printInfo", printInfo);
                    // NEW_TASK is required to start an activity from the application context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Application.getInstance().startActivity(intent);

                } else {
                    printTask(printInfo);
                }

            } else {
                Log.isPrint = false;
                // The toast goes through the multi-screen receiver while an advert is playing, and
                // through the main UI receiver otherwise.
                if(AdvertActivity.isPlayAdvert) {
                    MoreScreenTaskParam param = new MoreScreenTaskParam();
                    param.setAdvertCommands(MoreScreenTaskParam.MoreCommand.ShowToast);
                    param.setMsg(Application.getInstance().getString(R.string.print_is_not_connect));
                    MoreScreenBroadcastReceiver.sendBroadcast(param);
                }else {
                    //更新UI广播
                    MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.ShowToast, Application.getInstance().getString(R.string.print_is_not_connect));
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * print is start
     * @param printInfo
     */
    private void printTask(PrintInfo printInfo) {
        PrintUtil printUtil = new PrintUtil();
        printUtil.setImgPath(printInfo.getPrintImgPath());
        printUtil.start();

        // The record is flagged true for type-1 jobs.
        TaskControl.getInstance().submitPrintRecord(printInfo.getPrintUrl(),
                printInfo.isPrintType() == 1 ? true : false);

        // Waits 90000 ms (90 seconds) and then takes the next stored job through resetPrint.
        ThreadUtil.executeThreadDelay(resetRunnable, 90000L);
    }

    /**
     * reset print task runnable
     */
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            resetPrint();

        }
    };

}
