/*
 * Runs one printing action on its own thread, chosen by the command set before start(). Prepare
 * checks the printer connection and then either opens the coin screen (print type 1) or prints
 * directly. Print sends the image to the printer, records the job and schedules a reset 90 seconds
 * later. Reset takes the first stored pending job from the database, deletes it and prepares it,
 * or clears the shared Log.isPrint flag when none is left. That flag tells TaskManager whether to
 * start a new job at once or store it.
 */
package com.dalrafen.scrollplayer;

import android.content.Intent;

import com.dalrafen.scrollplayer.activity.insertcoin.InsertCoinActivity;
import com.dalrafen.scrollplayer.activity.player.AdvertActivity;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.broadcast.MoreScreenBroadcastReceiver;
import com.dalrafen.scrollplayer.param.morescreen.MoreTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.database.print.PrintDataManager;
import com.brivilin.printimage.PrintUtil;

import java.util.List;

public class PrintControl extends Thread{
    private PrintCommand command;
    public PrintCommand getCommand() {
        return command;
    }

    public void setCommand(PrintCommand command) {
        this.command = command;
    }
    private PrintInfo mPrintInfo;
    public PrintInfo getmPrintInfo() {
        return mPrintInfo;
    }

    public void setmPrintInfo(PrintInfo mPrintInfo) {
        this.mPrintInfo = mPrintInfo;
    }
    public enum PrintCommand{
        Reset,
        Print,
        Prepare
    }


    @Override
    public void run() {
        super.run();
        // Switching on a null enum throws NullPointerException, so setCommand must be called
        // before start(); Print and Prepare also need setmPrintInfo.
        switch (command){
            case Reset:
                resetPrint();
                break;
            case Print:
                printTask(mPrintInfo);
                break;
            case Prepare:
                preparePrintTask(mPrintInfo);
                break;
            default:
                break;
        }
        
    }

    /**
     * Static, so every PrintControl and every delayed reset share one manager, created on the
     * first reset.
     */
    private  static PrintDataManager printDataManager = null;

    private void resetPrint(){
        if(printDataManager==null){
            printDataManager = new PrintDataManager();
        }
        List<PrintInfo> mPrintInfos  = printDataManager.getPrintInfos();
        PrintInfo mPrintInfo= null;
        if(mPrintInfos.size()>0){
            // Only the first stored job is taken; it is deleted before preparing, so it leaves the
            // store even if the printer turns out to be disconnected.
            for(PrintInfo temp : mPrintInfos){
                mPrintInfo=temp;
                break;
            }
            if(mPrintInfo!=null){
                printDataManager.deletePrintInfoById(mPrintInfo.getId());
            }
        }
        if(mPrintInfo!=null){
            preparePrintTask(mPrintInfo);
        }else{
            // Queue drained: clearing the flag makes the next downloaded print job go straight to
            // a new PrintControl instead of the database.
            Log.isPrint=false;
        }

    }

    private void preparePrintTask(PrintInfo mPrintInfo){
        // Set before anything else so jobs that finish downloading meanwhile are stored rather
        // than started in parallel.
        Log.isPrint=true;
        if(PrintUtil.isConnectPrint()){
            if(mPrintInfo.isPrintType()==1){

                // NEW_TASK is required because the activity is started from the application
                // context; the coin screen receives the job as the "printInfo" extra.
                Intent intent = new Intent(Application.getInstance(), InsertCoinActivity.class);
                intent.putExtra("printInfo",mPrintInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Application.getInstance().startActivity(intent);
            }else{
                printTask(mPrintInfo);
            }
        }else{
            // The toast goes to the advert screen's receiver while an advert plays, otherwise to
            // the main message receiver.
            Log.isPrint=false;
            if(AdvertActivity.isPlayAdvert){
                MoreTaskParam mParam = new MoreTaskParam();
                mParam.setAdvertCommands(MoreTaskParam.MoreCommand.ShowToast);
                mParam.setMsg(Application.getInstance().getString(R.string.print_is_not_connect));
                MoreScreenBroadcastReceiver.sendBroadcast(mParam);
            }else{
                MessageBroadcastReceiver.sendBroadcast(TaskData.UICommands.ShowToast, Application.getInstance().getString(R.string.print_is_not_connect));
            }
        }
    }
    private void printTask(PrintInfo tp){
        PrintUtil p = new PrintUtil();
        p.setImgPath(tp.getPrintImgPath());
        p.start();
        // The record is marked as paid only for print type 1.
        TaskControl.getInstance().submitPrintRecord(tp.getPrintUrl(),tp.isPrintType()==1?true:false);
        // 90*1000 = 90000 ms; the reset then runs on ThreadUtil's thread, not this one, and pulls
        // the next stored job.
        ThreadUtil.executeThreadDelay(resetRunnable, 90*1000);

    }
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            resetPrint();
        }
    };
}
