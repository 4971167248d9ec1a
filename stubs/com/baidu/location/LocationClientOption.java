/*
 * Stand-in for the Baidu location SDK (com.baidu.location, a device location service that no
 * registry serves here): the options of a LocationClient. Only the members the app calls.
 * The stand-in client reads its fix from a setting (see LocationClient), so of these only the
 * address type ("all": the fix carries city and address) and the scan span (1000 ms or more:
 * a fix again every span while started) change what it reports; GPS, coordinate type, priority,
 * service name, POI and cache choices are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps = false;
	String coorType = null;
	String addrType = null;
	int priority = 0;
	String serviceName = null;
	boolean poiExtraInfo = false;
	int scanSpan = 0;
	boolean cacheDisabled = false;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}
}
