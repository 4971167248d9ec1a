/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (an outside usage-analytics service; the
 * served jar fails the JVM's verifier and would call its servers). Only the members the app calls.
 * It sends nothing anywhere: each session start (onResume) and end (onPause, with the session's
 * length) is written to the device log under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	/** Start time of the open session of each activity, by class name. */
	private static final Map<String, Long> sessionStarts = new HashMap<String, Long>();

	public static void onResume(Context context) {
		String page = context.getClass().getName();
		sessionStarts.put(page, SystemClock.elapsedRealtime());
		Log.i(TAG, "session start: " + page);
	}

	public static void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = sessionStarts.remove(page);
		if (start != null) {
			Log.i(TAG, "session end: " + page + ", " + (SystemClock.elapsedRealtime() - start) + " ms");
		} else {
			Log.i(TAG, "session end: " + page);
		}
	}
}
