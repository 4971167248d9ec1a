/*
 * Shows one picture card at full size in its parent. playView loads either the media file or a
 * fallback drawable into an SImageView, then runs the entry animation. The scale mode depends on
 * the full-screen setting and on whether the path ends in .gif. A rotation angle builds up across
 * addAngle and minAngle calls until recycleView drops the view.
 */
package com.dalrafen.scrollplayer.view.cards;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.view.SImageView;

public class PlayImageView extends BaseView {
	/**
	 * Running rotation passed to SImageView.setAngle; starting from 0, addAngle(90) called twice
	 * gives 180.
	 */
	private int angle = 0;
	private SImageView view;
	private boolean gif = false;

	public PlayImageView(Context context) {
		super(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		view = new SImageView(context);
		addView(view, params);
		RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(mparams);

	}

	@Override
	public void playView(MediaInfo info, BaseView.Direction direction) {
		// The extension check is case-sensitive, so a path ending in .GIF is not treated as a GIF;
		// this flag also steers updateParams.
		gif = info.getPath().endsWith(".gif");
		if (info.getType() != MediaCache.MediaType.Default) {
			view.setImagePath(info.getPath(), gif);
			updateParams();
		} else {
			view.setImageDrawable(info.getdefault());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		showInAnimation(direction);

	}

	public void setFullScreen() {
		if (view != null)
			view.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public void updateParams() {
		// GIFs are never stretched, even in full-screen mode
		if (AppConfig.getInstance().getFullScreen() && !gif) {
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	public void addAngle(int add) {
		angle = angle + add;
		view.setAngle(angle);
	}
	public void minAngle(int add) {
		angle = angle -= add;
		view.setAngle(angle);
	}

	@Override
	public MediaCache.MediaType isType() {
		return MediaCache.MediaType.Picture;

	}

	@Override
	public void recycleView() {
		// After this the view is null, so the angle and scale methods must not be called on a
		// recycled card.
		if (view != null) {
			view.recycle();
			view = null;
		}
	}

}
