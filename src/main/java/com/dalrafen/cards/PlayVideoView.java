/*
 * Wraps a streaming video view from the io.vov.zyj library in a full-size card and keeps a
 * VideoData record for each media path. The constructor fixes the media type, and with it the TV
 * flag, before it creates the inner view. playView loads or creates the record and starts the
 * source. recycle, and recycleView through it, persist the record for non-Video types and then
 * release the inner view. Events from the inner view are passed on to the listener set through
 * setOnEventListener.
 */
package com.dalrafen.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache.MediaType;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.Data.VideoData;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.utils.AppConfig;

import io.vov.zyj.api.control.TVAppConfig;
import io.vov.zyj.utils.ThreadUtil;

@SuppressLint("ViewConstructor")
public class PlayVideoView extends BaseView {
	io.vov.zyj.view.PlayVideoView Streamview;
	/**
	 * True only when the type is MediaType.Stream; getType sets it before the inner view is built.
	 */
	Boolean isTV = false;
	MediaType type = MediaType.Video;
	boolean isStart = false;
	int time = 0;
	Context cxt;
	BaseView.OnEventListener mOnEventListener;
	VideoData videoBean;
	/**
	 * Tells recycle whether videoBean came from the database and needs an update, or was built in
	 * playView and needs a save.
	 */
	Boolean isnew=false;
	public PlayVideoView(Context context, MediaType mtype) {
		super(context);
		cxt = context;
		ThreadUtil.start();
		TVAppConfig.getInstance().Init(cxt);
		// Must run before the inner view is created, since setIsTV below reads the flag it sets.
		getType(mtype);
		Streamview = new io.vov.zyj.view.PlayVideoView(cxt);
		Streamview.setIsTV(isTV);
		Streamview.initRaw();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(Streamview, params);

	}

	private void getType(MediaType mtype) {
		type = mtype;
		if (type == MediaType.Stream) {
			isTV = true;
		} else {
			isTV = false;
		}
	}

	@Override
	public void setOnEventListener(BaseView.OnEventListener mOnEventListener) {
		this.mOnEventListener = mOnEventListener;
	}

	@Override
	public void playView(MediaInfo Media, Direction d) {
		// Records are keyed by media path; a path not yet stored gets a fresh record stamped with
		// the current time in milliseconds and the card's type value.
		videoBean = AppConfig.getInstance().getDb().findById(Media.getPath(), VideoData.class);
		isnew = false;
		if (videoBean == null) {
			videoBean = new VideoData();
			videoBean.setUrl(Media.getPath());
			videoBean.setTime(System.currentTimeMillis());
			videoBean.setType(type.Value());
			videoBean.setName(Media.getName());
			isnew = true;
		}
		Streamview.setVideoURL(Media.getPath(), Media.getName(),
				Media.isLimit());
		// Each playView call installs a new forwarding listener; every event goes to the current
		// outer listener, if one is set, and its message is logged either way.
		Streamview.setOnEventListener(new io.vov.zyj.view.PlayVideoView.OnEventListener() {

			@Override
			public void onEvent(int eventId, String msg) {
				if (mOnEventListener != null) {
					mOnEventListener.onEvent(eventId, msg);
				}

				LogUtil.i("OnEventListener : " + msg);
			}
		});
		
	}
	public void recycle(){
		try {
			// Video-type cards never persist their record; a database failure is only printed, and
			// the inner view is recycled regardless.
			if(type!=MediaType.Video) {
				if(isnew) {
					AppConfig.getInstance().getDb().save(videoBean);
				}else {
					AppConfig.getInstance().getDb().update(videoBean);
				}
				
			}
	    	}catch(Exception e) {
	    		e.printStackTrace();
	    	}
		Streamview.recycle();
	}
	/**
	 * Unlike isPlaying, this reports false whenever the inner view is not visible, even if it is
	 * playing.
	 */
	public Boolean isVideoPlaying() {
		if (Streamview != null && Streamview.getVisibility() == View.VISIBLE) {
			return Streamview.isPlaying();
		}
		return false;
	}

	public void seekPlus() {
		if (Streamview != null && Streamview.getVisibility() == View.VISIBLE) {
			Streamview.seekplus();
		}
	}

	public void seekMute() {
		if (Streamview != null && Streamview.getVisibility() == View.VISIBLE) {
			Streamview.seekmin();
		}
	}

	public Boolean isPlaying() {
		if (Streamview!=null) {
			return Streamview.isPlaying();
		}
		return false;
	}

	@Override
	public MediaType isType() {
		return type;
	}

	@Override
	public void recycleView() {
		recycle();
		removeAllViews();
		setVisibility(View.GONE);
	}

	public void showSelectorMenuDialog() {
		if (Streamview != null) {
			Streamview.showSelectorMenuDialog();
		}
	}

	public void setLayout() {
		Streamview.setLayout();
	}

	public void addChannel() {
		Streamview.addChannel();
	}

	public void minChannel() {
		Streamview.minChannel();
	}

	public void dismissSmd() {
		Streamview.dismissSmd();
	}

	public Boolean isMediaControllerShowing() {
		return Streamview.isMediaControllerShowing();
	}

	public void hideMediaController() {
		Streamview.hideMediaContoller();

	}

	public void toggleControl() {
		Streamview.toggleControl();
	}



}
