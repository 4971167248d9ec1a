/*
 * Wraps android.util.Log under one fixed tag and drops every message unless the static debug flag
 * is true.
 */
package com.dalrafen.scrollplayer;

public class Log {
	public static final String TAG = "Vendor_Wpm";
	public static boolean isHome = false;
	public static boolean isPrint = false;
	/**
	 * Application also reads this flag and installs its crash handler only when it is false.
	 */
	public static boolean debug = false;
	public static String from="shafa";
	public static String wechat_zhibo = "no";

	public static void i(String ms) {
		if (debug)
			android.util.Log.i(TAG, ms);
	}

	public static void e(String ms) {
		if (debug)
			android.util.Log.e(TAG, ms);
	}

	public static void d(String ms) {
		if (debug)
			android.util.Log.d(TAG, ms);
	}

	public static void w(String ms) {
		if (debug)
			android.util.Log.w(TAG, ms);
	}
}
