/*
 * Shows a QR code image with a WaitProgressBar overlaid in the centre and fetches the image
 * asynchronously. start shows the error image and, the first time only, hands this Runnable to a
 * ThreadUtil scheduler; each run asks TaskControl to download the code, and the result arrives on
 * the handler. A bitmap replaces the image and hides the progress bar. A null result shows the
 * error image, counts the miss and posts another run after a back-off delay. recycle cancels both
 * the posted runs and the scheduler.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.android.view.progressbar.WaitProgressBar;
import com.android.view.util.DisplayUtil;
import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.Param;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.GlobalConfig;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.WhatConfig;

import java.util.concurrent.TimeUnit;

/**
 * 
 * @ClassName: QrView
 * @Description: (qr view)
 */
public class QrView extends RelativeLayout implements Runnable {
	private ImageView imageview;
	private WaitProgressBar progressBar;
	private int imageSize = 0;
	private ThreadUtil threadUtil = null;
	/**
	 * Set once a bitmap arrives; updateQr checks it so no extra download is posted after a
	 * success.
	 */
	private boolean isHasQr = false;
	/**
	 * Counts failed downloads; it drives both the retry delay and the switch to the WeChat hint.
	 */
	private int waitCount = 0;
	/**
	 * Maps the miss count to a delay in seconds: 0 to 5 gives 10, 6 to 20 gives 30, above 20 gives
	 * 50. After the first miss waitCount is 1, so the next try comes 10 s later.
	 */
	public int getWaitCount() {
		if(waitCount <= 5) {
			return 10;
		} else if (waitCount > 20) {
			return 50;
		} else {
			return 30;
		}
	}

	/**
	 * Handles only DownMerchantQrCode results; the payload is a Param whose obj is either the
	 * Bitmap or null.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(what == WhatConfig.DownMerchantQrCode) {
				Param param = (Param)msg.obj;
				if(param.obj != null) {
					isHasQr = true;
					setQr((Bitmap)param.obj);
				} else {
					nullQr();
				}
			}
		}
	};

	public QrView(Context context) {
		this(context, null);
	}

	public QrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These default params are replaced when a caller sets its own, as MoreTipView does.
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
		imageview = new ImageView(context);
		imageview.setScaleType(ScaleType.FIT_CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(imageview, params);
		progressBar = new WaitProgressBar(context);
		progressBar.setTextColor(Color.WHITE);
		progressBar.setTextSize(DisplayUtil.px2sp(getResources(), GlobalConfig.getTextSize()));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Added after the image so the progress bar draws on top; both are centred.
		this.addView(progressBar, params);
	}

	public void setAdjustViewBounds(boolean adjustViewBounds) {
		imageview.setAdjustViewBounds(adjustViewBounds);
	}

	/**
	 * The pixel width that images are scaled to; 0 keeps bitmaps at their decoded size.
	 */
	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setScaleType(ScaleType scaleType) {
		imageview.setScaleType(scaleType);
	}

	public void setTextColor(int color) {
		progressBar.setTextColor(color);
	}

	/**
	 * Because of the null check, repeated calls only refresh the image; the scheduler is created
	 * once, until recycle clears it.
	 */
	public void start() {
		setQRImage(ImageUtil.readBitMap(getResources(), R.drawable.error));
		if(threadUtil == null) {
			threadUtil = new ThreadUtil();
			threadUtil.executeDelayRelataiveReply(this, 0, 1500, TimeUnit.SECONDS);
		}
	}

	/**
	 * Posts one immediate run on the view's thread, but only while no code has arrived.
	 */
	public void updateQr() {
		if (!isHasQr) {
			post(this);
		}
	}

	@Override
	public void run() {
		TaskControl.getInstance().downQrCode(handler);
		progressBar.setText(getResources().getString(R.string.build_rq));
	}

	private void setQr(Bitmap bitmap){
		setQRImage(bitmap);
		progressBar.setTextVisibility(View.GONE);
		progressBar.setProVisibility(View.GONE);
	}

	/**
	 * Trace of misses: the check runs before the increment, so on the seventh miss waitCount is 6
	 * and setDefalut swaps the spinner for the WeChat text. The sixth miss already moves the delay
	 * to 30 s.
	 */
	private void nullQr(){
		progressBar.setTextVisibility(View.VISIBLE);
		progressBar.setProVisibility(View.VISIBLE);
		if(waitCount > 5) {
			setDefalut();
		}
		// While no player id is known, the spinner and the screen-number text override the WeChat
		// hint.
		if("".equals(AppConfig.getInstance().getPlayerId())) {
			progressBar.setProVisibility(View.VISIBLE);
			progressBar.setText(getResources().getString(R.string.getting_screen_no));
		}
		setQRImage(ImageUtil.readBitMap(getResources(), R.drawable.error));
		waitCount++;
		// Each miss schedules exactly one extra run, on top of the scheduler's.
		postDelayed(this, getWaitCount() * 1000);
	}

	private void setQRImage(Bitmap image){
		Bitmap bitmap = null;
		// Scales by width only when imageSize is set; otherwise the bitmap is shown as given.
		if(imageSize != 0) {
			bitmap = ImageUtil.getScaleBitmapByWidth(image, imageSize);
		} else {
			bitmap = image;
		}
		imageview.setImageBitmap(bitmap);
	}

	/**
	 * 
	 * Description: (show weixin message)
	 */
	public void setDefalut(){
		// Hides only the spinner and keeps the text, filled with the bound WeChat account and then
		// the player id.
		progressBar.setProVisibility(View.GONE);
		progressBar.setText(String.format(getResources().getString(R.string.use_wechat_add), AppConfig.getInstance().getBindWxAccount(),AppConfig.getInstance().getPlayerId()));
	}

	/**
	 * Pending posts are removed first. Then the scheduler is shut down and nulled so a later start
	 * can create a new one, and the image is cleared so the view no longer holds its bitmap.
	 */
	public void recycle() {
		removeCallbacks(this);
		if(threadUtil != null) {
			threadUtil.shutdownDelayNow();
			threadUtil = null;
		}
		if(imageview != null) {
			imageview.setImageBitmap(null);
		}
		System.gc();
	}
}
