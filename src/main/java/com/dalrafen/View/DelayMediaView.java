/*
 * Hosts one non-video media view at a time in oldview, picking an image, web or sound view from
 * the MediaInfo type in play, over a configurable background. The previous view animates out
 * toward the given direction before the new one is added and started. Rotation, parameter updates
 * and pause check getType first and do nothing for other views; updateWebView casts without
 * checking.
 */
package com.dalrafen.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.cards.BaseView;
import com.dalrafen.cards.PlayImageView;
import com.dalrafen.cards.PlaySoundView;
import com.dalrafen.cards.PlayWebView;
import com.dalrafen.scrollplayer.NapaApp;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.CommonUtils;

public class DelayMediaView extends RelativeLayout {
	Context cxt;
	Drawable back;
	public DelayMediaView(Context context) {
		super(context);
		cxt = context;
	}

	public BaseView oldview;

	public Boolean isEmpty() {
		if (oldview == null)
			return true;
		else
			return false;
	}

	public void clear(BaseView.Direction direction, MediaInfo info) {

		if (oldview != null) {

			// Plays the exit animation in the given direction before detaching; info is unused.
			oldview.showOutAnimation(direction);

			this.removeView(oldview);
		}

	}

	public void clear() {
		if (getVisibility() == View.VISIBLE) {
			if (oldview != null) {
				oldview.remove();
				this.removeView(oldview);
			}
			setVisibility(View.INVISIBLE);
		}
	}

	public Boolean isAnimation() {
		// Returns false only when a view exists and its isAnimation flag is set; an empty
		// container reports true.
		if (oldview != null && oldview.isAnimation)
			return false;
		else
			return true;
	}

	public void play(BaseView.Direction direction, MediaInfo info, BaseView.OnEventListener l) {
		clear(direction, info);
		MediaCache.MediaType type = info.getType();
		// Default, Text and Picture all use the image view. Any other type creates nothing, so the
		// two calls below act on whatever oldview held before, and they throw NullPointerException
		// if it was never set.
		switch (type) {
		case Default:
			oldview = new PlayImageView(cxt);
			addView(oldview);
			break;
		case Text:
			oldview = new PlayImageView(cxt);
			addView(oldview);
			break;
		case Picture:
			oldview = new PlayImageView(cxt);
			addView(oldview);
			break;
		case WebView:
			oldview = new PlayWebView(cxt);
			addView(oldview);
			break;
		case Sound:
			oldview = new PlaySoundView(cxt);
			addView(oldview);
			break;

		default:
			break;
		}

		oldview.playView(info, direction);
		oldview.setOnEventListener(l);

	}

	public void setback(Boolean conver) {
		// The drawable is rebuilt only when conver is true or none is cached yet. An empty
		// configured path selects the bundled player drawable; otherwise the configured file is
		// decoded.
		if (conver || back==null){
		if (!AppConfig.getInstance().getback(cxt).equals(""))
			back = new BitmapDrawable(CommonUtils.decodeFile(AppConfig
					.getInstance().getback(cxt), 720));
		else
			back = NapaApp.getInstance().getResources()
					.getDrawable(R.drawable.player);
		this.setBackgroundDrawable(back);
		}
	}

	public void updateParams() {
		// Only image-backed types support this; others are ignored.
		if (getType() == MediaCache.MediaType.Text || getType() == MediaCache.MediaType.Picture)
			((PlayImageView) oldview).updateParams();

	}

	public void addAngle(int Angle) {
		if (getType() == MediaCache.MediaType.Picture)
			((PlayImageView) oldview).addAngle(Angle);
	}

	public void minAngle(int Angle) {
		if (getType() == MediaCache.MediaType.Picture)
			((PlayImageView) oldview).minAngle(Angle);
	}

	public MediaCache.MediaType getType() {
		return oldview != null ? oldview.isType() : null;
	}

	public void initLayoutParams() {

		LayoutParams parm = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		parm.addRule(RelativeLayout.CENTER_IN_PARENT);
		parm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.setLayoutParams(parm);

	}

	/**
	 * Requires the current view to be a PlayWebView; any other view throws ClassCastException.
	 */
	public void updateWebView() {
		((PlayWebView) oldview).updateWebView();
	}

	public void Stop() {
		// Only a sound view is paused; images and web pages keep showing.
		if (getType() == MediaCache.MediaType.Sound)
			((PlaySoundView) oldview).pause();
	}

	public void realse() {
		if (oldview != null)
			oldview.remove();
	}
}
