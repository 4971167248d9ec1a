/*
 * Shows a web page card. The media file is read as UTF-8 text holding the page URL, and a city
 * query parameter from the app's location is appended when one is available. The result is loaded
 * into a full-size MyWebView with JavaScript on and caching off. Load errors reach the card's
 * listener as event 0, and updateWebView reloads the last built URL after clearing cache and
 * history.
 */
package com.dalrafen.scrollplayer.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.view.MyWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayWebView extends BaseView {
	private MyWebView mywebView;
	private String path;

	public PlayWebView(Context context) {
		super(context);
		mywebView = new MyWebView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mywebView.setLayoutParams(params);
		WebSettings webSettings = mywebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mywebView.setWebViewClient(new MyWebViewClient());
		mywebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		addView(mywebView);

	}

	/**
	 * Keeps every link inside this view by loading it here and returning true, instead of handing
	 * it to another app.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (mOnEventListener != null) {
				mOnEventListener.onEvent(0,
						"error");
			}

		}
	}

	@Override
	public void playView(MediaInfo info, BaseView.Direction direction) {
		showView();
		// the media file holds the page URL
		String url = FileUtil.GetFileUTF8(info.getPath());
		// Stays empty when the city is empty or encoding fails, so the bare URL is loaded; for
		// example, a city of New York adds ?city=New+York.
		String city = "";
		try {
			String getCity = Application.getInstance().getLoaction().getCity();
			if (!TextUtils.isEmpty(getCity))
				city = "?city="
						+ URLEncoder.encode(getCity, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = url+city;
		mywebView.loadUrl(path);
		showInAnimation(direction);
	}

	public void showView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, 0, 0, 0);
		setLayoutParams(params);
	}

	@Override
	public MediaCache.MediaType isType() {
		return MediaCache.MediaType.WebView;
	}

	@Override
	public void recycleView() {
		// The page is detached and hidden before destroy, and the field is cleared so the card
		// cannot reuse a destroyed WebView.
		if (mywebView != null) {
			mywebView.removeAllViews();
			mywebView.setVisibility(View.GONE);
			removeView(mywebView);
			mywebView.destroy();
			mywebView = null;
		}
	}

	@Override
	public boolean isFocused() {
		return false;
	}

	/**
	 * Returning false leaves key presses unconsumed, so they carry on to the parent or activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * Needs a prior playView to have set path, and must not be called after recycleView has
	 * cleared mywebView.
	 */
	public void updateWebView(){
		mywebView.clearCache(true);
		mywebView.clearHistory();
		mywebView.loadUrl(path);
	}
}
