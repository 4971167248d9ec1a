/*
 * Shows a view as a floating system window and removes it again. show wraps plain views in a
 * LaucherView and measures it against the screen size captured at construction. It then fills one
 * shared WindowManager.LayoutParams with position, size, gravity, window type and flags, chosen
 * from the gravity, type and animation set beforehand. setGravity must be called before show. The
 * last shown view is kept for removeView, close and isShow.
 */
package com.android.view.laucherview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;

import com.android.view.Gravity;

@SuppressLint("ClickableViewAccessibility")
public class LaucherViewManager {
	
	private Context applicationContext;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams windowLayoutParams;
	private LaucherView laucherView;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Read in show. When null, neither branch applies and the params keep whatever type and flags
	 * they already hold.
	 */
	private Type type;
	private Animation animation;
	private Gravity gravity;
	
	
	public LaucherViewManager(Context mContext) {
		applicationContext = mContext;
		DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
        // Screen size is sampled only here, so later display changes are not reflected in
        // placement.
        screenHeight = metrics.heightPixels;
        mWindowManager = getWindowManager();
        windowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        windowLayoutParams.format = PixelFormat.RGBA_8888;
	}
	
	public void setType(Type type) {
		this.type = type;
	}
	
	public void setGravity(Gravity gravity) {
		this.gravity = gravity;
	}
	
	public void setAnimation(Animation animation) {
		this.animation = animation;
	}
	
	public void show(View view){
		LaucherView laucherView = new LaucherView(applicationContext);
		laucherView.setContentView(view);
		show(laucherView);
	}
	
	public void show(LaucherView laucherView){
		if(animation != null){
			laucherView.setAnimation(animation);
		}
		// The params object is reused across calls, so position and size are reset before each
		// placement.
		setLocation(0, 0);
        setSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The content's layout size may be MATCH_PARENT or WRAP_CONTENT, so centring uses the
        // size it measures to on this screen.
        laucherView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
        switch (gravity) {
		case CENTER_TOP:
			// Example: a screen width of 1080 and a measured width of 400 give x = (1080 - 400) /
			// 2 = 340.
			setLocation((screenWidth - laucherView.getMeasuredWidth()) / 2, 0);
            windowLayoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
			break;
		case CENTER_BOTTOM:
			setLocation((screenWidth - laucherView.getMeasuredWidth()) / 2, 0);
            windowLayoutParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;
			break;
		case CENTER_LEFT:
			// Example: a screen height of 1920 and a measured height of 600 give y = (1920 - 600)
			// / 2 = 660.
			setLocation(0, (screenHeight - laucherView.getMeasuredHeight()) / 2);
            windowLayoutParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;
			break;
		case CENTER_RIGHT:
			setLocation(0, (screenHeight - laucherView.getMeasuredHeight()) / 2);
            windowLayoutParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
			break;
		// Corner placements keep the zero offset set above.
		case LEFT_TOP:
            windowLayoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
			break;
		case LEFT_BOTTOM:
            windowLayoutParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;
			break;
		case RIGHT_TOP:
            windowLayoutParams.gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
			break;
		case RIGHT_BOTTOM:
            windowLayoutParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
			break;
		// Full-height or full-width strips: one dimension becomes MATCH_PARENT and the other stays
		// WRAP_CONTENT.
		case MATCH_LEFT:
			setSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            windowLayoutParams.gravity = android.view.Gravity.LEFT;
			break;
		case MATCH_RIGHT:
			setSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            windowLayoutParams.gravity = android.view.Gravity.RIGHT;
			break;
		case MATCH_TOP:
			setSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            windowLayoutParams.gravity = android.view.Gravity.TOP;
			break;
		case MATCH_BOTTOM:
			setSize(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            windowLayoutParams.gravity = android.view.Gravity.BOTTOM;
			break;
		default:
			break;
		}
        // AUTO_FOCUS lets the window take key focus while touches outside it pass to windows
        // behind. NOT_FOCUS also keeps key focus away from it.
        if(type == Type.AUTO_FOCUS){
        	windowLayoutParams.type = LayoutParams.TYPE_PHONE;
        	windowLayoutParams.flags = LayoutParams.FLAG_SPLIT_TOUCH
        			| LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }else if(type == Type.NOT_FOCUS){
        	windowLayoutParams.type = LayoutParams.TYPE_PHONE;
        	windowLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
        			| LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        laucherView.setLayoutParams(windowLayoutParams);
        // Only the latest view is tracked, so a view from an earlier show is no longer reachable
        // through removeView.
        this.laucherView = laucherView;
        mWindowManager.addView(laucherView, windowLayoutParams);
	}
	
	private void setLocation(int window_X, int window_Y) {
        windowLayoutParams.x = window_X;
        windowLayoutParams.y = window_Y;
    }

    private void setSize(int width, int height) {
        windowLayoutParams.width = width;
        windowLayoutParams.height = height;
    }

    public void close(){
    	removeView();
    	// Clearing the window manager makes any later removeView do nothing.
    	laucherView = null;
    	mWindowManager = null;
    }
    
    public void removeView(){
    	if(mWindowManager != null){
    		// The parent check skips a view that was never added or was already removed, which
    		// WindowManager.removeView would reject.
    		if(laucherView != null && laucherView.getParent() != null){
	    		mWindowManager.removeView(laucherView);
    		}
    	}
    }

    public boolean isShow(){
    	// Stays true after removeView; only close clears the tracked view.
    	return laucherView == null ? false : true;
    }
    
    private WindowManager getWindowManager(){
    	return (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
    }
    
}
