/*
 * Shows a web page in a full-size card. playView reads the page address from the media file,
 * appends the device's city as a query when one is known, and loads it with JavaScript on and
 * caching off, then runs the entry animation. Links open inside the same WebView, and load errors
 * reach the inherited event listener as event 0 with the message "error". recycleView destroys the
 * WebView and clears the field.
 */
package com.dalrafen.cards;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache.MediaType;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.View.MyWebView;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.NapaApp;
import com.dalrafen.utils.FileUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayWebView extends BaseView{
	MyWebView mywebView;
	/**
	 * Last URL loaded by playView, reused by updateWebView.
	 */
	String path;
	public PlayWebView(Context context) {
		super(context);
		if(mywebView==null){
			mywebView=new MyWebView(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.setMargins(0, 0, 0, 0);
		    addView(mywebView, lp);
		}
		mywebView.getSettings().setJavaScriptEnabled(true);
		mywebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mywebView.setWebViewClient(new MyWebViewClient());//WebView点链接后在WebView里打开
		mywebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
	}
	@Override
	public void playView(MediaInfo Media, Direction d) {			
		showView();
		String url = FileUtil.GetFileUTF8(Media.getPath());
		// Stays empty unless a non-empty city is found; URLEncoder turns a city such as "New York"
		// into "?city=New+York".
		String city="";
		try {
			String getCity = NapaApp.getInstance().getLoaction().getCity();
			if(getCity!=null&&!"".equals(getCity))
			 city="?city="+URLEncoder.encode(getCity, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = url+city;
		mywebView.loadUrl(path);
		LogUtil.i(path);
		 /*开始动画*/ 
		showInAnimation(d);
	}
	
/**
 * Resets this card's own layout params to fill its parent with no margins before each load.
 */
public void showView(){
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);				
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.setMargins(0, 0, 0, 0);
				this.setLayoutParams(lp);
	}

	@Override
	public MediaType isType() {
		return MediaType.WebView;
	}
	
	@Override
	public void recycleView() {
		// The view is detached from this card before destroy, and the field is nulled so a second
		// call does nothing.
		if(mywebView!=null){
			mywebView.removeAllViews();
			mywebView.setVisibility(View.GONE);
			removeView(mywebView);
			mywebView.destroy();
			mywebView=null;
		}
	}
	/**
	 * Always reports unfocused and declines every key by returning false, so key events are left
	 * to other handlers.
	 */
	@Override
	public boolean isFocused() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void updateWebView() {
		mywebView.clearCache(true);
		mywebView.clearHistory();
		mywebView.loadUrl(path);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 设置不用系统浏览器打开,直接显示在当前Webview
			view.loadUrl(url);
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of passing it to another app.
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
				mOnEventListener.onEvent(0, "error");
			}
		}
	}

}
