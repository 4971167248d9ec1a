/*
 * Shows one picture, still or GIF, in an SImageView that fills the card. playView loads by path
 * for real media, picks a scale mode through updateParams, then runs the entry animation. The
 * Default type instead shows the item's built-in drawable stretched to fit. The rotation angle
 * accumulates across addAngle and minAngle calls.
 */
package com.dalrafen.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.View.SImageView;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.utils.AppConfig;

public class PlayImageView extends BaseView {
	Context cxt;
	SImageView view;
	/**
	 * Cumulative rotation in degrees passed to SImageView; for example, addAngle(90) twice then
	 * minAngle(90) leaves 90.
	 */
	int angle = 0;
	Boolean gif=false;
	public PlayImageView(Context context) {
		super(context);
		cxt = context;
		view = new SImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.setLayoutParams(params);
		this.addView(view, params);
		RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(mparams);
	}
	public void setXYFULL(){
		// The null check is needed because recycleView clears view.
		if(view!=null){
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	@Override
	public void playView(MediaInfo info, Direction d) {
		LogUtil.e("PalyImageView  ==  "+"palyView");
		// GIF detection is by file suffix only and is case-sensitive, so ".GIF" is treated as a
		// still image; the flag also decides the scale mode in updateParams.
		gif=info.getPath().endsWith(".gif");
		LogUtil.e("类型:" + info.getType() + "；路径：" + info.getPath());
		Bitmap map=BitmapFactory.decodeFile(info.getPath());
		if(map==null){
			LogUtil.e("图片为空");
		}else{
			LogUtil.e("图片存在");
		}
		if (info.getType() != MediaCache.MediaType.Default) {
			LogUtil.e("PalyImageView  ==  "+"palyView  ——>"+" 不是默认");
			view.setImagePath(info.getPath(), gif);
			updateParams();
		} else {
			LogUtil.e("PalyImageView  ==  "+"palyView  ——>"+" 默认");
			view.setImageDrawable(info.getdefault());
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		showInAnimation(d);
	}

	public void updateParams() {
		LogUtil.e("PalyImageView  ==  "+"updateParams");
		// Stretching with FIT_XY happens only when AppConfig reports not normal and the item is
		// not a GIF; in every other case the image keeps its aspect ratio with FIT_CENTER.
		if (!AppConfig.getInstance().getIsNoraml()&&!gif) {
			LogUtil.e("PalyImageView  ==  "+"updateParams ——> 不是"+" isNormal"+" || gif");
			view.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			LogUtil.e("PalyImageView  ==  "+"updateParams ——> "+" isNormal || gif");
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
	public void addAngle(int add){
		LogUtil.e("PalyImageView  ==  "+"addAnfle");
		angle+=add;
		view.setAngle(angle);
	}
	public void minAngle(int add){
		LogUtil.e("PalyImageView  ==  "+"minAngle");
		angle-=add;
		view.setAngle(angle);

	}
	public void setImageBitmap(Drawable d){
		LogUtil.e("PalyImageView  ==  "+"setImageBitmap");
		view.setImageDrawable(d);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
	@Override
	public MediaCache.MediaType isType() {
		LogUtil.e("PalyImageView  ==  "+"isType");
		return MediaCache.MediaType.Picture;
	}

	@Override
	public void recycleView() {
		LogUtil.e("PalyImageView  ==  "+"RecycleView");
		if (view != null) {
			view.recycle();
			view = null;
		}
	}

}
