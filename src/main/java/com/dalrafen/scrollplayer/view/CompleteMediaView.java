/*
 * Hosts a single video card. play removes whatever card is showing and puts in a new PlayVideoView
 * for the media's type, and the remaining methods forward seek, channel, menu and controller
 * actions to that card. The current card lives in oldview, which stays null until the first play,
 * so the forwarding methods are only usable after play has run.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.view.cards.BaseView;
import com.dalrafen.scrollplayer.view.cards.BaseView.Direction;
import com.dalrafen.scrollplayer.view.cards.BaseView.OnPlayEventListener;
import com.dalrafen.scrollplayer.view.cards.PlayVideoView;

/**
 * 视频播放显示容器
 * 
 * @ClassName: CompleteMediaView
 */
public class CompleteMediaView extends RelativeLayout {

	private BaseView oldview;
	private Context cxt;

	public CompleteMediaView(Context context) {
		super(context);
		cxt = context;
	}

	/**
	 * 
	 * @Title: isEmpty
	 * @Description: 是否展示过内容
	 * @return Boolean
	 */
	public Boolean isEmpty() {
		Boolean start = true;
		if (null == oldview) {
			start = true;
		} else {
			start = false;
		}
		return start;
	}

	/**
	 * 清除视图内容
	 * 
	 * @param direction
	 * @param def
	 */
	public void clear(Direction direction, MediaInfo def) {
		// The direction and media arguments are not used here; the old card is released and
		// detached without an animation.
		if (null != oldview) {// 清理视图 移除视图
			oldview.remove();
			removeView(oldview);
		}
	}
	
	/**
	 * 不带动画清除
	 */
	public void clear() {
		// Only acts while visible, so a second call after hiding does nothing. The view is left
		// INVISIBLE rather than GONE, so it keeps its space in the layout.
		if (getVisibility()==VISIBLE) {
			if (null != oldview) {// 清理视图 移除视图
				oldview.remove();
				removeView(oldview);
			}
			setVisibility(INVISIBLE);
		}
	}

	/**
	 * 播放内容，首先清理视图，再创建视频播放视图
	 * 
	 * @param direction
	 */
	public void play(Direction direction, MediaInfo mediaInfo, OnPlayEventListener l) {

		clear(direction, mediaInfo); // 清理视图 移除视图

		final MediaType type = mediaInfo.getType();
		// A new card is built on every play, and the listener is attached only after playView has
		// started it.
		oldview = new PlayVideoView(cxt, type);
		addView(oldview);
		oldview.playView(mediaInfo, direction);// 播放媒体类型实例对象
		oldview.setOnEventListener(l);

	}

	/** 获取当前播放内容的类型 */
	public MediaType getType() {
		if (null != oldview) {
			return oldview.isType(); // 获取类型
		}

		return null;
	}

	public void initLayoutParams() {
		// 设置定位参数 、及居中显示
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);// 居中
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setLayoutParams(params);
	}

	/**
	 * Casts without a null check, so it needs a card installed by play; goLeft and the other
	 * forwarders below share this precondition.
	 */
	public void goRight() {
		((PlayVideoView) oldview).seekPlus();
	}

	public void goLeft() {
		((PlayVideoView) oldview).seekMute();
	}

	public Boolean isPlaying() {
		return ((PlayVideoView) oldview).isPlaying();
	}

	/**
	 * 清理缓存 释放资源
	 */
	public void realse() {
		// Unlike clear, the card is released but left attached to the layout.
		if (null != oldview) {// 清理视图 移除视图
			oldview.remove();
		}
	}

	public void setLayout() {
		((PlayVideoView) oldview).setLayout();
	}

	public void showSelectorMenuDialog() {
		((PlayVideoView) oldview).showSelectorMenuDialog();
	}

	public void minChannel() {
		((PlayVideoView) oldview).minChannel();
	}

	public void addChannel() {
		((PlayVideoView) oldview).addChannel();
	}

	public void dismissSmd() {
		((PlayVideoView) oldview).dismissSmd();
	}

	public Boolean isMediaControllerShowing() {
		return ((PlayVideoView) oldview).isMediaControllerShowing();
	}

	public void hideMediaController() {
		((PlayVideoView) oldview).hideMediaController();
	}

	public void toggleControl() {
		((PlayVideoView) oldview).toggleControl();
	}
}
