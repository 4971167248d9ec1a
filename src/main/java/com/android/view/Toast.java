package com.android.view;

import android.content.Context;

/**
 * Shows a short message at the bottom of the screen. Must be called on the main thread.
 */
public class Toast {

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(Context context, String msg) {
		show(context, msg, android.widget.Toast.LENGTH_SHORT);
	}

	/**
	 * duration is android.widget.Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
	 */
	public static void show(Context context, String msg, int duration) {
		android.widget.Toast.makeText(context, msg, duration).show();
	}
}
