/*
 * Shows the coin payment page for a print job: it checks the print image, opens the serial port,
 * repeatedly writes the key bytes through run(), and starts a countdown of getPrintTimeSpan()
 * seconds. Each received chunk is turned into hex and classified by isCoinData, and each coin
 * raises the count. Reaching the print cost starts a PrintControl print when a printer is
 * connected. Timeout, overpayment, a failed write, a missing printer or the back key end the page;
 * each first calls cancle() to stop the writes and the timer, and most of them queue
 * recardErrorRunnable to store a CoinRecord.
 */
package com.dalrafen.scrollplayer.activity.insertcoin;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.view.Toast;
import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.morescreen.CoinRecord;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;
import com.dalrafen.scrollplayer.task.CountDownTimer;
import com.dalrafen.scrollplayer.task.PrintControl;
import com.dalrafen.scrollplayer.util.DateTimeUtil;
import com.dalrafen.scrollplayer.util.StringUtil;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.database.CoinRecordManager;
import com.dalrafen.scrollplayer.view.cards.CoinView;
import com.brivilin.printimage.PrintUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** 
 * 投币显示页面
 */
public class InsertCoinActivity extends BaseSerialPortActivity implements Runnable {

	private CoinView coinView = null;

	/** 要打印的信息 */
	private PrintInfo printInfo;

	/** 投币数目 */
	private int insertCoinAmount = 0;

	/**
	 * These bytes are written to the port on each scheduled run(); cancle() sets the field to null
	 * so later runs write nothing.
	 */
	private byte[] key = null;

	/** 倒计时工具类 */
	private CountDownTimer countDownTimer;

	private enum CoinData {
		COIN, ELECTRICITY, NOVALUE,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coinView = new CoinView(this);
		setContentView(coinView);
		printInfo = getIntent().getParcelableExtra("printInfo");
		init();
	}

	private void init() {
		Bitmap bitmap = ImageUtil.decodeFile(printInfo.getPrintImgPath(), 800);
		if (bitmap == null) {
			Toast.show(this, R.string.app_is_error);
			Log.isPrint = false;
			finish();
			return;
		} else {
			coinView.setPrintImg(bitmap);
		}
		coinView.setPrintInsertCoinNum(0);
		coinView.setPrintMustCoinNum(this.printInfo.getPrintCost());
		coinView.setPrintStatus(3);
		if (!open()) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			Toast.show(this, R.string.insert_coin_is_error);
			Log.isPrint = false;
			finish();
			return;
		}
		key = StringUtil.hexStrToByte("0208107F10000377");
		threadUtil = new ThreadUtil();
		// Hands this activity's run() to ThreadUtil with the arguments 0 and 500 ms; cancle()
		// later stops that executor through shutdownDelayNow.
		threadUtil.executeDelayAbsoluteReply(this, 0, 500, TimeUnit.MILLISECONDS);
		startInsertCoinTimeCalc(this.printInfo.getPrintTimeSpan());
	}

	/** 投币倒计时结束回调 */
	CountDownTimer.CountDownListenner countDownListenner = new CountDownTimer.CountDownListenner() {

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, so 29500 ms becomes 29500 / 1000 = 29 and the
			// view shows 29 seconds.
			final int mistemp = (int) millisUntilFinished / 1000;
			coinView.getPrintSurplusView().setText(mistemp + "秒");
		}

		@Override
		public void onFinish() {
			cancle();
			Log.isPrint = false;
			// 设置打印状态
			coinView.setPrintStatus(1);
			// 已投币时保存投币记录
			if (insertCoinAmount > 0) {
				ThreadUtil.executeThread(recardErrorRunnable);
			}
			// 结束当前页面
			finish();
			// The reset command is sent whether or not any coin was inserted.
			PrintControl printControl = new PrintControl();
			printControl.setCommand(PrintControl.PrintCommand.Reset);
			printControl.start();
		}
	};

	@Override
	public void run() {
		try {
			// The field is read once, so a cancle() on another thread between the null check and
			// the write cannot pass null to write().
			byte[] currentKey = key;
			if (currentKey != null) {
				mOutputStream.write(currentKey);
			}
		} catch (IOException e) {
			cancle();
			Log.isPrint = false;
			Toast.show(this, R.string.print_is_not_insert_coin);
			// 将记录重新写回到数据库
			ThreadUtil.executeThread(recardErrorRunnable);
			finish();
		}
	}

	@Override
	protected void onReceivedData(byte[] datas, int lenght) {
		String data = StringUtil.byteToHexStr(datas, lenght);
		// Only COIN changes state; ELECTRICITY and NOVALUE results are ignored.
		switch (isCoinData(data)) {
		case COIN:
			insertCoinMethod();
			break;
		case ELECTRICITY:
			break;
		}
	}

	/** 开始投币倒计时 */
	private void startInsertCoinTimeCalc(long printTimeSpan) {
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(countDownListenner, printTimeSpan * 1000, 1000);
		}
		countDownTimer.start();
	}

	private ThreadUtil threadUtil;

	/** 插入硬币方法 */
	private void insertCoinMethod() {
		insertCoinAmount++;
		coinView.setPrintInsertCoinNum(insertCoinAmount);
		// With a cost of 3, the first two coins only update the count, and the third starts
		// printing and finishes the page. A fourth coin arriving before the page is gone takes
		// this branch and saves the record.
		if (insertCoinAmount > printInfo.getPrintCost()) {
			cancle();
			Log.isPrint = false;
			Toast.show(this, R.string.insert_coin_than);
			// 将记录重新写回到数据库
			ThreadUtil.executeThread(recardErrorRunnable);
			finish();
		} else if (insertCoinAmount == printInfo.getPrintCost()) {
			cancle();
			coinView.setPrintStatus(0);
			if (PrintUtil.isConnectPrint()) {
				PrintControl printControl = new PrintControl();
				printControl.setCommand(PrintControl.PrintCommand.Print);
				printControl.setmPrintInfo(printInfo);
				printControl.start();
			} else {
				Toast.show(this, R.string.print_is_not_connect);
				Log.isPrint = false;
				// 将记录重新写回到数据库
				ThreadUtil.executeThread(recardErrorRunnable);
			}
			finish();
		}
	}

	/**
	 * Each field is nulled after it is stopped, so a second call from another exit path does
	 * nothing.
	 */
	private void cancle() {
		key = null;
		if (threadUtil != null) {
			threadUtil.shutdownDelayNow();
			threadUtil = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/** 是否是投币 */
	public CoinData isCoinData(String msg) {
		String temp = null;
		// For "AA020B0010003012345", the part after the marker is "0010003012345" (13 chars);
		// chars 2–3 are "10" and chars 6–7 are "30", so COIN is returned. Only the piece between
		// the first and second marker is checked. A message ending with the marker yields NOVALUE,
		// because split drops the trailing empty piece.
		if (msg.contains("020B")) {
			String args[] = msg.split("020B");
			if (args.length >= 2) {
				temp = args[1];
			}
			if (temp != null && temp.length() > 10) {
				String data = temp.substring(2, 4);
				String datad = temp.substring(6, 8);
				if (!"10".equals(data) && "01".equals(datad)) {
					return CoinData.ELECTRICITY;
				} else if ("10".equals(data) && "30".equals(datad)) {
					return CoinData.COIN;
				} else {
					return CoinData.NOVALUE;
				}
			}
		}
		return CoinData.NOVALUE;
	}

	/** 返回键操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			cancle();
			// 将记录重新写回到数据库
			ThreadUtil.executeThread(recardErrorRunnable);
			Log.isPrint = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy() runs close() in the base class first, stopping the read thread and the
		// port before the view is cleared.
		super.onDestroy();
		coinView.removeAllViews();
		key = null;
	}

	Runnable recardErrorRunnable = new Runnable() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void run() {
			// insertCoinAmount is read when this runs, so the record holds the count at that
			// moment.
			CoinRecord coinRecord = new CoinRecord(DateTimeUtil.getNowMs(), insertCoinAmount, printInfo.getPrintUrl());
			if (CoinRecordManager.initCoinRecord()) {
				CoinRecordManager.insertCoinRecord(coinRecord);
			} else {
				Toast.show(InsertCoinActivity.this, R.string.app_is_error);
			}
		}
	};
}
