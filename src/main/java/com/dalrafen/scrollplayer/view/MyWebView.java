package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of a web card. It never takes the focus, so the remote's keys stay with the player
 * (next, previous, menu) instead of scrolling the page.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}
}
