package com.dalrafen.scrollplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The coin acceptor's serial port, read and written as the device file named by the system
 * property "coin.serial.device" (default /dev/ttyS1). The line settings, such as the baud rate,
 * are the device's own.
 */
public class CoinSerialPort {

	public static final String DEVICE_PROPERTY = "coin.serial.device";
	public static final String DEFAULT_DEVICE = "/dev/ttyS1";

	private FileInputStream mInputStream;
	private FileOutputStream mOutputStream;

	/** 打开串口，成功返回 true */
	public boolean openSerialPort() {
		File device = new File(System.getProperty(DEVICE_PROPERTY, DEFAULT_DEVICE));
		try {
			mInputStream = new FileInputStream(device);
			mOutputStream = new FileOutputStream(device);
			return true;
		} catch (IOException e) {
			Log.e("serial port " + device + ": " + e);
			closeSerialPort();
			return false;
		}
	}

	public InputStream getInputStream() {
		return mInputStream;
	}

	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public void closeSerialPort() {
		try {
			if (mInputStream != null)
				mInputStream.close();
			if (mOutputStream != null)
				mOutputStream.close();
		} catch (IOException e) {
			Log.e("serial port close: " + e);
		}
		mInputStream = null;
		mOutputStream = null;
	}
}
