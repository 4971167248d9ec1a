/*
 * Abstract base for the player's card views, which subclasses fill through playView and clear
 * through recycleView. showInAnimation marks the card as animating until its in-animation ends.
 * showOutAnimation, once finished, removes the children, hides the card and recycles it. remove
 * skips the out-animation and recycles at once, and a listener set through setOnEventListener is
 * kept for subclasses to report playback results.
 */
package com.dalrafen.scrollplayer.view.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.util.AnimationController;

public abstract class BaseView extends RelativeLayout {

    // 播放事件处理
    protected OnPlayEventListener mOnEventListener;
    /**
     * True from showInAnimation until that animation ends or remove is called.
     */
    private Boolean isAnimation = false;
    private Animation.AnimationListener inAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        //操作完成
        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimation = false;
        }
    };
    private Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        //操作完成
        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs once the out-animation ends: children go first, then the card is hidden and the
            // subclass releases its resources.
            removeAllViews();
            setVisibility(GONE);//消失
            recycleView();
        }
    };

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnEventListener(OnPlayEventListener l) {
        mOnEventListener = l;
    }

    /**
     * Each subclass reports the media type it plays.
     */
    public abstract MediaCache.MediaType isType();

    private Animation getAnimation(Direction direct, Boolean in) {
        // Every animation comes from AnimationController with the given direction, whether it
        // enters, and 1000 as the last argument.
        return AnimationController.getAnimationSet(direct, in, 1000);
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public void showInAnimation(Direction direct) {
        isAnimation = true;
        Animation aSet = getAnimation(direct, true);
        aSet.setAnimationListener(inAnimationListener);
        setAnimation(aSet);
    }

    public void showOutAnimation(Direction direct) {
        // isAnimation is not set here, so isAnimation() reports only in-animations.
        Animation aSet = getAnimation(direct, false);
        aSet.setAnimationListener(outAnimationListener);
        setAnimation(aSet);
    }

    public abstract void playView(MediaInfo info, Direction direct);

    /**
     * 回收View,当播放结束
     */
    public abstract void recycleView();

    public void remove() {
        // Ends any attached animation, resets the animating flag and recycles the card without
        // waiting for an out-animation.
        this.clearAnimation();
        isAnimation = false;
        recycleView();
    }

    /**
     * 动画方向
     */
    public static enum Direction {
        left, right
    }

    /**
     * 播放事件
     */
    public interface OnPlayEventListener {
        /**
         * 回调事件
         *
         * @param resultCode
         *            播放结果状态
         * @param url
         * @return 拦截事件返回true 默认false
         */
        boolean onEvent(int resultCode, String url);
    }

}
