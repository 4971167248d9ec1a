/*
 * Wraps the io.vov.zyj PlayVideoView for video and stream entries and relays its events to the
 * listener set on this card. The media type passed to the constructor decides whether the inner
 * view runs in TV mode. playView looks up a VideoData record by path or builds a new one. recycle
 * saves or updates that record for non-Video types, then recycles the inner view. The remaining
 * public methods delegate to the inner view, some only while it is visible.
 */
package com.dalrafen.scrollplayer.view.cards;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.param.VideoData;

import io.vov.zyj.api.control.TVAppConfig;
import io.vov.zyj.utils.ThreadUtil;

public class PlayVideoView extends BaseView {
	/**
	 * Listener held in this class's own field; setOnEventListener fills it and playView relays the
	 * inner view's events to it.
	 */
	private BaseView.OnPlayEventListener mOnEventListener;
	private io.vov.zyj.view.PlayVideoView Streamview;
	private VideoData videoBean;
	private Boolean isTV = false;
	private MediaCache.MediaType type = MediaCache.MediaType.Video;
	private Boolean isnew = false;
	private Context cxt;

	@SuppressWarnings("static-access")
	public PlayVideoView(Context context, MediaCache.MediaType mtype) {
		super(context);
		cxt = context;
		// Library setup runs before the inner view is constructed below.
		ThreadUtil.start();
		TVAppConfig.getInstance().init(cxt);
		getType(mtype);
		Streamview = new io.vov.zyj.view.PlayVideoView(cxt);
		// getType has already run, so isTV reflects the media type when it is handed to the inner
		// view.
		Streamview.setIsTV(isTV);
		Streamview.initRaw();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(Streamview, params);
	}

	private void getType(MediaCache.MediaType mtype) {
		type = mtype;
		// Only Stream entries switch the inner view into TV mode; Video and every other type leave
		// it off.
		if (type == MediaCache.MediaType.Stream) {
			isTV = true;
		} else {
			isTV = false;
		}

	}

	@Override
	public void setOnEventListener(BaseView.OnPlayEventListener l) {
		mOnEventListener = l;
	}

	@Override
	public void playView(final MediaInfo info, BaseView.Direction direction) {
		videoBean = AppConfig.getInstance().getDb()
				.findById(info.getPath(), VideoData.class);
		// There is no stored record for this path, so a new one is filled from the entry and
		// flagged so that recycle inserts rather than updates.
		if (videoBean == null) {
			videoBean = new VideoData();
			videoBean.setUrl(info.getPath());
			videoBean.setTime(System.currentTimeMillis());
			videoBean.setType(type.Value());
			videoBean.setName(info.getName());
			isnew = true;
		}

		Streamview.setVideoURL(info.getPath(), info.getName(), info.isLimit());
		Streamview
				.setOnEventListener(new io.vov.zyj.view.PlayVideoView.OnEventListener() {
					@Override
					public void onEvent(int type, String err) {
						if (mOnEventListener != null)
							mOnEventListener.onEvent(type, err);
					}
				});
	}

	public void recycle() {
		try {
			// only non-video entries (e.g. streams) are persisted
			if (type != MediaCache.MediaType.Video) {
				if (isnew) {
					AppConfig.getInstance().getDb().save(videoBean);
				} else {
					AppConfig.getInstance().getDb().update(videoBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Streamview.recycle();

	}

	/**
	 * Unlike isPlaying, this reports false while the inner view is not visible, even if it is
	 * still playing.
	 */
	public Boolean isVideoPlaying() {
		Boolean ret = false;
		if (Streamview != null && Streamview.getVisibility() == View.VISIBLE)
			ret = Streamview.isPlaying();
		return ret;
	}

	public void seekPlus() {
		if (Streamview != null && Streamview.getVisibility() == View.VISIBLE)
			Streamview.seekplus();

	}

	public void seekMute() {
		if (Streamview != null && Streamview.getVisibility() == View.VISIBLE)
			Streamview.seekmin();

	}

	public Boolean isPlaying() {
		Boolean ret = false;
		if (Streamview != null)
			ret = Streamview.isPlaying();
		return ret;
	}

	@Override
	public MediaCache.MediaType isType() {
		return type;
	}

	@Override
	public void recycleView() {
		// The record is persisted before the inner view is removed and the card hidden.
		recycle();
		removeAllViews();
		setVisibility(View.GONE);
	}

	public void showSelectorMenuDialog() {
		if (Streamview != null)
			Streamview.showSelectorMenuDialog();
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
