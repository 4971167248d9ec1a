/*
 * Stand-in for the Baidu location SDK (com.baidu.location, a device location service that no
 * registry serves here): one location fix. Only the members the app calls. A fix made with the
 * public constructor holds no position (0, 0) and no city or address.
 */
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;
	private String addrStr;

	public BDLocation() {
	}

	/** A fix read by LocationClient from its setting. */
	BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
