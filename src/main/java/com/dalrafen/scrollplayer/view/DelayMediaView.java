/*
 * Shows one non-video card at a time over a background picture. play chooses an image, web or
 * sound card from the media type and swaps out the previous card with an exit animation; later
 * calls rotate, refresh or pause that card. The current card is held in oldview, and the type
 * checks in the forwarding methods keep each cast matched to the card that play created. setback
 * loads the background once and caches it in back until a forced reload.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.view.cards.BaseView;
import com.dalrafen.scrollplayer.view.cards.BaseView.Direction;
import com.dalrafen.scrollplayer.view.cards.BaseView.OnPlayEventListener;
import com.dalrafen.scrollplayer.view.cards.PlayImageView;
import com.dalrafen.scrollplayer.view.cards.PlaySoundView;
import com.dalrafen.scrollplayer.view.cards.PlayWebView;

/**
 * 展示播放内容界面
 * 
 * @ClassName: DelayMediaView
 */
public class DelayMediaView extends RelativeLayout {

	private Context context;
	private BaseView oldview;
	private Drawable back;

	public DelayMediaView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 
	 * @Title: isEmpty
	 * @Description: 是否有显示内容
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
	 * 
	 * @Title: isAnimation
	 * @Description: 正在进行动画效果展示时返回false，否则返回true
	 * @return Boolean
	 */
	public Boolean isAnimation() {
		// With no card shown this reports true, the same as for a card whose animation has
		// finished.
		Boolean start = true;
		if (null == oldview) {
			start = true;
		} else {
			if (oldview.isAnimation()) {
				start = false;
			} else {
				start = true;
			}
		}
		return start;
	}

	/**
	 * 
	 * @Title: play
	 * @Description: 根据播放素材类型获取播放容器，开始播放素材内容
	 * @param direction
	 * @param def
	 * @param l
	 *            监听播放事件
	 * @return void
	 */
	public void play(final Direction direction, MediaInfo def, final OnPlayEventListener l) {

		// The old card plays its exit animation in the given direction before the new card is
		// added.
		clear(direction); // 清理视图 移除视图

		final MediaType type = def.getType();
		switch (type) {
		// Default and Text fall through to Picture, so all three are shown by the same image card.
		case Default:
		case Text:
		case Picture:
			oldview = new com.dalrafen.scrollplayer.view.cards.PlayImageView(context);// 播放图片
			addView(oldview);
			break;
		case WebView:
			oldview = new PlayWebView(context);// 播放网页
			addView(oldview);
			break;
		case Sound:
			oldview = new PlaySoundView(context);// 播放声音
			addView(oldview);
			break;
		}

		oldview.playView(def, direction);// 播放媒体类型实例对象
		oldview.setOnEventListener(l);

	}

	public void setback(Boolean conver) {
		if (conver || null == back) {// 强制刷新或尚无背景时重新加载背景图

			// 设置系统屏幕默认风景图 为背景图
			String backpaper = AppConfig.getInstance().getback(context);
			// A configured wallpaper path is decoded from file; with none configured, the bundled
			// player drawable is used instead.
			if (!TextUtils.isEmpty(backpaper)) {
				back = new BitmapDrawable(getResources(), ImageUtil.decodeFile(backpaper, 720));
			} else {
				back = getResources().getDrawable(R.drawable.player);
			}

			// setBackground exists only from API 16, so older devices fall back to the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > 15) {
				setBackground(back);
			} else {
				setBackgroundDrawable(back);
			}
		}

	}

	public void updateParams() {
		// Default content also uses PlayImageView but is not passed through here; for Text and
		// Picture the cast matches the card that play created.
		if (getType() == MediaType.Text || getType() == MediaType.Picture) {// 同步PlayImageView方向
			((PlayImageView) oldview).updateParams();
		}

	}

	public void addAngle(int angle) {
		// Rotation applies to Picture only, not to Text or Default, even though they share the
		// same card class.
		if (getType() == MediaType.Picture) {// 同步PlayImageView方向
			((PlayImageView) oldview).addAngle(angle);
		}
	}

	public void minAngle(int angle) {
		if (getType() == MediaType.Picture) {// 同步PlayImageView方向
			((PlayImageView) oldview).minAngle(angle);
		}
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
	 * There is no type check here, so callers must only use this while a web card is showing, or
	 * the cast fails.
	 */
	public void updateWebView() {
		((PlayWebView) oldview).updateWebView();
	}

	public void Stop() {
		// Only a sound card is paused; other cards are left running.
		if (getType() == MediaType.Sound) {
			((PlaySoundView) oldview).pause();
		}
	}

	/**
	 * 清除视图内容
	 * 
	 * @param direction
	 */
	public void clear(Direction direction) {

		if (null != oldview) {// 清理视图 移除视图
			oldview.showOutAnimation(direction);
			removeView(oldview);
		}
	}
	/**
	 * 不带动画清除
	 */
	public void clear() {
		if (getVisibility()==VISIBLE) {
			if (null != oldview) {// 清理视图 移除视图
				oldview.remove();
				removeView(oldview);
			}
			setVisibility(INVISIBLE);
		}
	}

	/**
	 * 清理缓存 释放资源
	 */
	public void realse() {
		if (null != oldview) {// 清理视图 移除视图
			oldview.remove();
		}
	}

}
