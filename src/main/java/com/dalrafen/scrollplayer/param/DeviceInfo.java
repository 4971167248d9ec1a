package com.dalrafen.scrollplayer.param;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The screen's device information posted to the stats server: player id, screen size in pixels,
 * device type and the location fix (longitude, latitude) when one is held.
 */
public class DeviceInfo {
	private String id;
	private int screenX;
	private int screenY;
	private int device;
	private double positionX;
	private double positionY;

	public void setId(String id) {
		this.id = id;
	}

	public void setScreenX(int screenX) {
		this.screenX = screenX;
	}

	public void setScreenY(int screenY) {
		this.screenY = screenY;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public void setPositionX(double positionX) {
		this.positionX = positionX;
	}

	public void setPositionY(double positionY) {
		this.positionY = positionY;
	}

	/**
	 * The form fields of this object, named as the fields.
	 */
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("id", String.valueOf(id)));
		param.add(new BasicNameValuePair("screenX", String.valueOf(screenX)));
		param.add(new BasicNameValuePair("screenY", String.valueOf(screenY)));
		param.add(new BasicNameValuePair("device", String.valueOf(device)));
		param.add(new BasicNameValuePair("positionX", String.valueOf(positionX)));
		param.add(new BasicNameValuePair("positionY", String.valueOf(positionY)));
		return param;
	}

}
