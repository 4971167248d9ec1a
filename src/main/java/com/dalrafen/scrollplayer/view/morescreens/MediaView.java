/*
 * Hosts one playing card at a time and switches between PlayImageView, PlayWebView and
 * PlaySoundView by the MediaInfo type. play clears the current card with an out-animation, builds
 * the new card, starts it and attaches the listener. Most other methods forward to the current
 * card after checking the type that getType reads back from it. The background is decoded from a
 * configured file or falls back to a bundled drawable, and it stays cached until a reload is
 * forced.
 */
package com.dalrafen.scrollplayer.view.morescreens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.view.cards.BaseView;
import com.dalrafen.scrollplayer.view.cards.BaseView.Direction;
import com.dalrafen.scrollplayer.view.cards.BaseView.OnEventListener;
import com.dalrafen.scrollplayer.view.cards.PlayImageView;
import com.dalrafen.scrollplayer.view.cards.PlaySoundView;
import com.dalrafen.scrollplayer.view.cards.PlayWebView;

@SuppressLint("NewApi")
public class MediaView extends RelativeLayout {
	/**
	 * The card last played; it is null only before the first play. Neither clear removes this
	 * reference, so isEmpty stays false after that.
	 */
	private BaseView oldview;
	private Context context;
	private Drawable back;

	public MediaView(Context context) {
		super(context);
		this.context = context;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		this.setLayoutParams(params);
	}

	public Boolean isEmpty() {
		return oldview == null ? true : false;
	}

	// 清楚自身
	public void clear(Direction direction) {
		// The out-animation is started and the card is removed from the layout in the same call.
		if (oldview != null) {
			oldview.showOutAnimation(direction);
			this.removeView(oldview);

		}
	}

	public void clear() {
		// Acts only while visible, so a second call does nothing: it releases the card through
		// remove, detaches it and hides the whole view.
		if (getVisibility() == View.VISIBLE) {
			if (oldview != null) {
				oldview.remove();
				this.removeView(oldview);
			}
			this.setVisibility(View.INVISIBLE);
		}

	}

	// 返回是否在动画
	public Boolean isAnimation() {
		// Returns true when there is no card, and otherwise the inverse of the card's isAnimation
		// flag.
		Boolean isAimation = true;
		if (oldview != null)
			isAimation = !oldview.isAnimation;
		return isAimation;

	}

	// 多屏播放资源
	public void play(Direction direction, MediaInfo media, OnEventListener l) {
		clear(direction);
		MediaType type = media.getType();
		// Text, Picture and Default all use PlayImageView. Any other type leaves oldview as it
		// was, so the calls after the switch go to that earlier card.
		switch (type) {
		case Default:
			oldview = new PlayImageView(context);
			this.addView(oldview);
			break;
		case Text:
			oldview = new PlayImageView(context);
			this.addView(oldview);

			break;
		case Picture:
			oldview = new PlayImageView(context);
			this.addView(oldview);
			break;
		case WebView:
			oldview = new PlayWebView(context);
			this.addView(oldview);
			break;
		case Sound:
			oldview = new PlaySoundView(context);
			this.addView(oldview);
			break;
		default:

			break;
		}
		oldview.playView(media, direction);
		oldview.setOnEventListener(l);
		setFullScreen();
	}

	// 重新加载背景
	public void setback(Boolean conver) {
		// The background is rebuilt only when forced or not yet loaded; the configured file is
		// decoded by ImageUtil.decodeFile with 720.
		if (conver || back == null) {
			if (!AppConfig.getInstance().getback(context).equals("")) {
				back = new BitmapDrawable(context.getResources(), ImageUtil.decodeFile(AppConfig.getInstance().getback(context), 720));
			} else {
				back = Application.getInstance().getResources().getDrawable(R.drawable.player);
			}
			// setBackground exists from API 16, so newer versions use it and older ones use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > 15)
				this.setBackground(back);
			else
				this.setBackgroundDrawable(back);
		}

	}

	public void setFullScreen() {
		// Only image-backed cards support this; with no card, getType is null and both checks
		// fail.
		if (getType() == MediaType.Text || getType() == MediaType.Picture)
			((PlayImageView) oldview).setFullScreen();
	}

	public void updateParams() {
		if (getType() == MediaType.Text || getType() == MediaType.Picture)
			((PlayImageView) oldview).updateParams();
	}

	public void addAngle(int angle) {
		if (getType() == MediaType.Picture)
			((PlayImageView) oldview).addAngle(angle);
	}

	public void minAngle(int angle) {
		if (getType() == MediaType.Picture)
			((PlayImageView) oldview).minAngle(angle);
	}

	public MediaType getType() {
		return oldview != null ? oldview.isType() : null;

	}

	/**
	 * There is no type check here, so callers must make sure the current card is a PlayWebView.
	 */
	public void updateWebView() {
		((PlayWebView) oldview).updateWebView();
	}

	public void Stop() {
		// Only sound cards are paused; other types are left untouched.
		if (getType() == MediaType.Sound) {
			((PlaySoundView) oldview).pause();
		}
	}

	public void realse() {
		// Releases the card but keeps it attached and referenced.
		if (oldview != null) {
			oldview.remove();
		}
	}
}
