/*
 * Carries four device descriptors (hardware, from, device, brand) and turns them into form
 * parameters for an HTTP request. The getters and setters only store and return the fields.
 * getNameValuePair does not read those fields at all; it takes live values from android.os.Build,
 * Log.from and AppConfig.
 */
package com.dalrafen.scrollplayer.param;

import android.os.Build;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ALLDevice {
	private String hardware;
	private String from;
	private int device;
	private String brand;

	public ALLDevice() {
	}

	public ALLDevice(String hardware, String from, int device, String brand) {
		super();
		this.hardware = hardware;
		this.from = from;
		this.device = device;
		this.brand = brand;
	}

	public String getHardware() {
		return hardware;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * Builds the four pairs in a fixed order. String.valueOf turns a null Build field into the
	 * text "null" instead of failing, and the device type is AppConfig's int written as decimal
	 * text.
	 */
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("hardware", String.valueOf(Build.FINGERPRINT)));
		param.add(new BasicNameValuePair("from", Log.from));
		param.add(new BasicNameValuePair("device", String.valueOf(AppConfig.getInstance().getDeviceType())));
		param.add(new BasicNameValuePair("brand", String.valueOf(Build.BRAND)));
		return param;
	}

}
