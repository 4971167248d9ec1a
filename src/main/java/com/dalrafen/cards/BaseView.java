/*
 * Base class for the player's per-media views. Subclasses render a MediaInfo, report their media
 * type and free their resources, while this class supplies one-second enter and exit animations
 * keyed by direction. An enter animation marks the view busy through isAnimation until it ends. An
 * exit animation, once finished, empties, hides and recycles the view, and remove() stops any
 * animation and recycles at once.
 */
package com.dalrafen.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.utils.AnimationController;

/*
 * 各种资源类型UI基类 
 */
public abstract class BaseView extends RelativeLayout{
	/**
	 * True from showInAnimation until that animation ends or remove() is called; exit animations
	 * leave it unchanged.
	 */
	public Boolean isAnimation = false;
	public enum Direction{
		left,right
	}
	public BaseView(Context context) {
		this(context,null);
	}
	public BaseView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}		
	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/*
	 * 事件监听
	 */
	public interface OnEventListener {
		public boolean onEvent(int w,String data);
	}
	/**
	 * Package-visible so code in this package can report events through it; it stays null until
	 * set.
	 */
	OnEventListener mOnEventListener;
	public void setOnEventListener(OnEventListener l){
		mOnEventListener = l;
	}


	//获取动画
	public Animation getAnimation(Direction direct, Boolean in){
		Animation aSet = AnimationController.getAnimationSet(direct, in, 1000);
		return aSet;
	}
	public void showInAnimation(Direction direct){
		isAnimation = true;
		Animation aSet = getAnimation(direct, true);
		aSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				isAnimation = false;
			}
		});
		setAnimation(aSet);
	}
	public void showOutAnimation(Direction direct){
		Animation aSet = getAnimation(direct, false);
		aSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				// Children are dropped before recycleView runs, so subclasses cannot reach them
				// there.
				removeAllViews();
				setVisibility(View.GONE);
				recycleView();
			}
		});
		setAnimation(aSet);
	}

	/*
	 * 停止播放回收view
	 */
	public void remove(){
		// Unlike the exit path, this keeps the children and leaves visibility unchanged.
		clearAnimation();
		isAnimation = false;
		recycleView();
	}
	public abstract void playView(MediaInfo info,Direction diect);
	public abstract MediaCache.MediaType isType();
	public abstract void recycleView();
}
