/*
 * Fetches the merchant QR bitmap and hands each new one to a listener. The constructor starts a
 * private scheduler that calls run one second after creation, then 1500 seconds after each run
 * ends. start adds a request through post unless one is pending. The reply reaches handleMessage,
 * which stores the bitmap or retries on null, and stop ends scheduling and frees the bitmap.
 */
package com.dalrafen.scrollplayer.util;

import android.graphics.Bitmap;
import android.os.Message;

import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.Param;
import com.dalrafen.scrollplayer.task.async.TaskControl;

import java.util.concurrent.TimeUnit;

public class QrRequestUtil extends Handler implements Runnable {

    /**
     * Set from the request until its reply is handled; start skips while set.
     */
    private boolean isRun = false;
    private OnResultListener onResultListener = null;
    private boolean isCanRequest = true;
    private ThreadUtil threadUtil;
    /**
     * Recycled when a new bitmap arrives and on stop, so listeners must not draw an earlier bitmap
     * after a refresh.
     */
    private Bitmap qrBitmap;

    public QrRequestUtil() {
        if (threadUtil == null) {

            threadUtil = new ThreadUtil();
            threadUtil.executeDelayAbsoluteReply(this, 1, 1500, TimeUnit.SECONDS);
        }
    }


    public void setResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void start() {

        if (!isRun) {
           post(this);
        }
    }

    @Override
    public void run() {

        if (isCanRequest) {
            isRun = true;
            TaskControl.getInstance().downQrCode(this);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (what == WhatConfig.DownMerchantQrCode) {
            isRun = false;
            Param param = (Param) msg.obj;
            Object obj = param.obj;
            if (obj != null) {
                if (qrBitmap != null) {
                    qrBitmap.recycle();
                    qrBitmap = null;
                }
                qrBitmap = (Bitmap) obj;
                if (onResultListener != null && qrBitmap != null) {
                    onResultListener.onBitmapRefresh(qrBitmap);
                }

            } else {

                // A null result asks again right away.
                post(this);
            }
        }

    }

    public void stop() {
        // Cleared first so a run still queued does not request again.
        isCanRequest = false;
        if (threadUtil != null) {
            threadUtil.shutdownDelayNow();
        }
        threadUtil = null;
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    public interface OnResultListener {

        public void onBitmapRefresh(Bitmap qrBitmap);
    }
}
