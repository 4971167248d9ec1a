/*
 * Stand-in for the Baidu location SDK (com.baidu.location, a device location service that no
 * registry serves here): the client that asks for a fix. Only the members the app calls.
 *
 * The fix comes from a setting, the JVM system properties
 *   location.latitude, location.longitude   (decimal degrees; both needed for a fix)
 *   location.city, location.address         (optional; reported when the address type is "all")
 * read each time a fix is made. With no latitude/longitude, or one that is not a number, no fix
 * is reported. start() hands the fix to the registered listeners on the main thread after it
 * returns, never inside the call. A fix asked for by start() is still handed over when stop()
 * follows before it arrives, as a request already sent to a location service still answers;
 * stop() ends the repeats of a scan span of 1000 ms or more.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String TAG = "LocationClient";
	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readFix();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		// A start while a fix is pending asks once, not twice.
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stop() {
		started = false;
	}

	private BDLocation readFix() {
		String latitude = System.getProperty("location.latitude");
		String longitude = System.getProperty("location.longitude");
		if (latitude == null || longitude == null) {
			return null;
		}
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(latitude.trim());
			lon = Double.parseDouble(longitude.trim());
		} catch (NumberFormatException e) {
			Log.w(TAG, "no fix: location.latitude/location.longitude is not a number");
			return null;
		}
		String city = null;
		String address = null;
		if ("all".equals(option.addrType)) {
			city = System.getProperty("location.city");
			address = System.getProperty("location.address");
		}
		return new BDLocation(lat, lon, city, address);
	}
}
