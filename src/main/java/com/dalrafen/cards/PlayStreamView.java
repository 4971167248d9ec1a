/*
 * Full-screen card that plays a url with one of two players chosen by ishardware: a VideoView
 * driven by android.media.MediaPlayer callbacks, or otherwise a StreamView driven by Vitamio
 * callbacks, with a buffering label pinned to the top right. Each start calls recycle and then
 * initVideo, so the views and listeners are rebuilt for every url. Errors and sustained slow
 * downloads reach the OnEventListener as code 0, and completion as code 1. showView and hideView
 * resize this layout to fill its parent or to zero, and hideView also tears the players down.
 */
package com.dalrafen.cards;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.View.StreamView;
import com.dalrafen.View.VideoView;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.NapaPlayer;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.GlobalConfig;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

public class PlayStreamView extends RelativeLayout implements BaseInterface {

	/**
	 * Set by showView, cleared by hideView, returned by isShow.
	 */
	Boolean show = false;
	StreamView svideo;
	VideoView mvideo;
	Context mContext;
	TextView buffer;
	OnEventListener mOnEventListener;
	/**
	 * Last url given to playView(String).
	 */
	String Streamurl = null;
	int errornum = 0;
	
	public void setOnEventListener(OnEventListener listener)
	{
		mOnEventListener = listener;
	}
	
	public PlayStreamView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		initVideo(context);
	}
	
	public PlayStreamView(Context context,AttributeSet attrs) {
		this(context,attrs,0);
		initVideo(context);
	}
	
	public PlayStreamView(Context context) {
        super(context);
        initVideo(context);
    }

	private void initVideo(Context ctx) 
	{
		mContext = ctx;
	
		// Only one of mvideo and svideo is created here; the other keeps whatever value recycle or
		// earlier code left in it.
		if(ishardware())
		{
			mvideo = new VideoView(ctx);
			LayoutParams videoparams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			videoparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(mvideo, videoparams);
		
		}else{
			svideo = new StreamView(ctx);
			LayoutParams videoparams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			videoparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(svideo, videoparams);
		}
		buffer =  new TextView(ctx);
		LayoutParams bufferparams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		bufferparams.addRule(ALIGN_PARENT_TOP);
		bufferparams.addRule(ALIGN_PARENT_RIGHT);
		// The label text is three units smaller than the global size.
		buffer.setTextSize(GlobalConfig.getTextSize()-3);
		buffer.setText("加载中...");
		addView(buffer,bufferparams);
		
	}
	String SoPath;
	
	/*
	 * Plays the stream with Vitamio; loads the native library first if it is missing.
	 */
	public Boolean startStreamView(String url)
	{
		 // The native library path under BASE_DIR, checked against a fixed hash before Vitamio can
		 // run.
		 String SoPath = AppConfig.getInstance().BASE_DIR + "/libarm.so";
		 Boolean isStart = false;
		 // While Vitamio is not initialised, the call only prepares the library and returns false,
		 // so the caller must start again later; playView(String) then skips showView.
		 if (!Vitamio.isInitialized(mContext)) 
		 {
			 if (!LibsChecker.checkLibsfile(SoPath, "c5eddabdb0c072eb3284185e281d4337")) 
			 {
				 LogUtil.i("loadingSo");
				 AppConfig.getInstance().loadingSo(mContext);
			 }else{
				 LogUtil.i("addSo");
			 	LibsChecker.checkVitamioLibs(NapaPlayer.fMactivity,SoPath);
			 }
			 
			 return false;
		 }else
		 {
		 	// Rebuilding drops the previous player and its listeners before the new url is set.
		 	recycle();
		 	initVideo(mContext);
		 	svideo.setVisibility(VISIBLE);
			svideo.setVideoURI(Uri.parse(url));
			svideo.requestFocus();
		 	svideo.setOnPreparedListener(
		 		new MediaPlayer.OnPreparedListener() 
		 		{
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.setPlaybackSpeed(1.0f);
					}
				});
		 	
		 	svideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if(mOnEventListener != null)
					{
						// The listener's answer becomes the handled flag; without a listener the
						// error is reported as unhandled.
						return  mOnEventListener.onEvent(0, "network error");
					}
					return false;
				}
			});
		 	svideo
			.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp) 
				{	
					if(mOnEventListener != null)
					{
						mOnEventListener.onEvent(1, "complete");
					}
				}
			});
		 	svideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				// The slow-report counter lives in this listener, so every start begins again from
				// 0.
				int time = 0;
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					switch (what) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						buffer.setVisibility(VISIBLE);
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						buffer.setVisibility(GONE);
						break;
					case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED :
						if(buffer!=null&& svideo.isBuffering())
						{
							LogUtil.i("V/s" +extra);
							// count consecutive slow-rate reports
							if(extra<20)
							{
								time++;
							}else{
								time = 0;
							}
							buffer.setVisibility(VISIBLE);
							buffer.setText("加载中..." +extra +"K/S");
							
							// For example, 21 reports in a row below 20 K/s raise code 0, and
							// every slow report after that raises it again; any report at 20 or
							// above resets the count.
							if(time >20)
							{
								if(mOnEventListener != null)
								{
									if(mOnEventListener.onEvent(0, "network error"))
									{
										
									}
								}
							}
						}else{
							// When the player is not buffering, the label is hidden whatever the
							// rate.
							if(buffer != null)
								buffer.setVisibility(GONE);
						}
						break;
					}
					// Every info code is reported as handled.
					return true;
				}
			});
		 	
		 	isStart = true;
		 }
		 return isStart;
	}
	
	/*
	 * Plays the url with the hardware video view, looping.
	 */
	public Boolean startVideoView(String url)
	{
		recycle();
		initVideo(mContext);
		mvideo.setVisibility(VISIBLE);
		mvideo.setVideoURI(Uri.parse(url));
		mvideo.requestFocus();
	 	mvideo.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(android.media.MediaPlayer arg0) {
					// Playback starts only once prepared, and looping is switched on at that
					// moment.
					mvideo.start();
					arg0.setLooping(true);
				}
			});
	 	
	 	mvideo.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				if(mOnEventListener != null)
				{
					return  mOnEventListener.onEvent(0, "network error");
				}
				return false;
			}
		});
	 	mvideo
		.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(android.media.MediaPlayer mp) 
			{	
				if(mOnEventListener != null)
				{
					mOnEventListener.onEvent(1, "complete");
				}
			}
		});
		// Always true, unlike startStreamView, which can return false.
		return true;
	}
	
	/**
	 * Stops and hides both players and the label, drops the references and takes the views out of
	 * the layout, since each start adds new ones.
	 */
	public void recycle()
	{
		if(svideo!=null)
		{
			svideo.stopPlayback();
			svideo.setVisibility(GONE);
			svideo = null;
		}
		if(mvideo!=null)
		{
			mvideo.stopPlayback();
			mvideo.setVisibility(GONE);
			mvideo = null;
		}
		if(buffer!=null)
		{
			buffer.setVisibility(GONE);
			buffer = null;
		}
		// Removing the children matters because each start adds new ones.
		removeAllViews();
		System.gc();
	}
	
	@Override
	public Boolean isShow() {
		return show;
	}

	
	@Override
	public void playView(MediaInfo mediaInfo) {
		// Shows the card before starting, whatever the start returns; the String overload shows it
		// only on success.
		showView();
		if(ishardware())
		{
			startVideoView(mediaInfo.getPath());
		}else{
			startStreamView(mediaInfo.getPath());
		}
	}

	public boolean playView(String url) 
	{
		Streamurl = url;
		// The url is also stored as the host activity's intent data.
		NapaPlayer.fMactivity.getIntent().setData(Uri.parse(Streamurl));
		Boolean isShow = true;
		if(ishardware()){
			isShow =  startVideoView(url);
		}else{
			isShow =  startStreamView(url);
		}
		if(isShow)
		{
			showView();
		}
		
		return isShow;
	}
	
	public Boolean ishardware(){
		// True only when the lowercased Build.HARDWARE equals one fixed name; this decides the
		// player for initVideo and both playView methods.
		return Build.HARDWARE.toLowerCase().equals("mt5396");
	}

	@Override
	public void showView() {
		
		LayoutParams videoCompent = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		videoCompent.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(videoCompent);
		show = true;
	}

	@Override
	public void hideView() {
		recycle();
		show = false;
		// Zero-size params hide the card while it stays in the hierarchy.
		LayoutParams videoclose = new LayoutParams(0,0);
		setLayoutParams(videoclose);
	}


	@Override
	public MediaCache.MediaType isType() {
		return MediaCache.MediaType.Stream;
	}
}
