/*
 * Holds a device's hardware, brand, origin and type code, and builds a list of name/value
 * parameters that describe the current device.
 */
package com.dalrafen.Data;

import android.os.Build;

import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ALLDevice {
	int device;
	String brand;
	String hardware;
	String from;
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
	 * Builds the list from the live Build fields, LogUtil.from and AppConfig's device type on
	 * every call, not from this object's fields, so the setters above have no effect on the
	 * result; String.valueOf turns a null Build value into the text "null".
	 */
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hardware", String.valueOf(Build.FINGERPRINT)));
		params.add(new BasicNameValuePair("from", LogUtil.from));
		params.add(new BasicNameValuePair("device", String.valueOf(AppConfig.getInstance().GetDeviceType())));
		params.add(new BasicNameValuePair("brand", String.valueOf(Build.BRAND)));
		return params;
	}
	
}
