/*
 * Opens the coin serial port and keeps a background thread reading it in chunks of up to 64 bytes.
 * Each chunk goes through a Handler, so subclasses receive it in onReceivedData on the thread that
 * created the activity. Subclasses call open() once, write through mOutputStream, and rely on
 * onDestroy to close the streams and the port.
 */
package com.dalrafen.scrollplayer.activity.insertcoin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dalrafen.scrollplayer.CoinSerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("HandlerLeak")
public abstract class BaseSerialPortActivity extends Activity {

	protected CoinSerialPort mSerialPort;

	protected OutputStream mOutputStream;

	private InputStream mInputStream;

	/**
	 * Loops until it is interrupted, and any IOException ends the thread. A fresh buffer is made
	 * on each pass because the array is handed to the other thread, and reusing it could overwrite
	 * bytes that have not been handled yet.
	 */
	private Thread mReadThread = new Thread() {
		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				int size;
				try {
					byte[] buffer = new byte[64];
					size = mInputStream.read(buffer);
					if (size > 0) {
						Data data = new Data();
						data.datas = buffer;
						data.lenght = size;
						Message msg = Message.obtain();
						msg.obj = data;
						msg.what = 5;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					return;
				}
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 5) {
				Data data = (Data) msg.obj;
				onReceivedData(data.datas, data.lenght);
			}
		}
	};

	/** 打开串口，成功返回 true */
	protected boolean open() {
		boolean isOpen = false;
		// 打开串口
		try {
			mSerialPort = new CoinSerialPort();
			if (mSerialPort != null) {
				if (mSerialPort.openSerialPort()) {
					mOutputStream = mSerialPort.getOutputStream();
					mInputStream = mSerialPort.getInputStream();
					// A Thread can be started only once, so a second successful open would throw
					// here and return false.
					mReadThread.start();
					isOpen = true;
				}
			}
		} catch (Exception e) {
		}
		return isOpen;
	}

	@Override
	protected void onDestroy() {
		close();
		super.onDestroy();
	}

	protected void close() {
		try {
			mReadThread.interrupt();
			if (mInputStream != null)
				mInputStream.close();
			if (mOutputStream != null) {
				mOutputStream.flush();
				mOutputStream.close();
			}
			if (mSerialPort != null)
				mSerialPort.closeSerialPort();
			mSerialPort = null;
		} catch (IOException e) {
		}
	}
	
	private class Data {
		private byte[] datas;
		private int lenght;
	}

	protected abstract void onReceivedData(byte[] datas, int lenght);
}
