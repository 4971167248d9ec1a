package com.android.view.laucherview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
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
	private Type type;
	private Animation animation;
	private Gravity gravity;
	
	
	/**
	 * Screen size is captured once here, so later rotation is not reflected in centering.
	 */
	public LaucherViewManager(Context mContext) {
		applicationContext = mContext;
		DisplayMetrics metrics = applicationContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        mWindowManager = getWindowManager();
        // These window params are shared by every show call, so show resets location and size
        // first.
        windowLayoutParams = new WindowManager.LayoutParams(-2, -2);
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
	
	/**
	 * Gravity must be set before this call, because a null gravity makes the switch throw
	 * NullPointerException. Calling show again adds another window and tracks only the newest one.
	 */
	public void show(LaucherView laucherView){
		if(animation != null){
			laucherView.setAnimation(animation);
		}
		setLocation(0, 0);
        setSize(-2, -2);
        switch (gravity) {
		case CENTER_TOP:
			// Centers on x. For example, with screen width 1080 and view width 300, x = (1080 -
			// 300) / 2 = 390.
			setLocation((screenWidth - laucherView.getLaucherWidth()) / 2, 0);
            windowLayoutParams.gravity = 51;
			break;
		case CENTER_BOTTOM:
			setLocation((screenWidth - laucherView.getLaucherWidth()) / 2, 0);
            windowLayoutParams.gravity = 83;
			break;
		case CENTER_LEFT:
			setLocation(0, (screenHeight - laucherView.getLaucherHeight()) / 2);
            windowLayoutParams.gravity = 83;
			break;
		case CENTER_RIGHT:
			setLocation(0, (screenHeight - laucherView.getLaucherHeight()) / 2);
            windowLayoutParams.gravity = 85;
			break;
		case LEFT_TOP:
            windowLayoutParams.gravity = 51;
			break;
		case LEFT_BOTTOM:
            windowLayoutParams.gravity = 83;
			break;
		case RIGHT_TOP:
            windowLayoutParams.gravity = 53;
			break;
		case RIGHT_BOTTOM:
            windowLayoutParams.gravity = 85;
			break;
		case MATCH_LEFT:
			setSize(-2, -1);
            windowLayoutParams.gravity = 3;
			break;
		case MATCH_RIGHT:
			setSize(-2, -1);
            windowLayoutParams.gravity = 5;
			break;
		case MATCH_TOP:
			setSize(-1, -2);
            windowLayoutParams.gravity = 48;
			break;
		case MATCH_BOTTOM:
			setSize(-1, -2);
            windowLayoutParams.gravity = 80;
			break;
		default:
			break;
		}
        // A null type leaves the window type and flags at their defaults.
        if(type == Type.AUTO_FOCUS){
        	windowLayoutParams.type = 2002;
        	windowLayoutParams.flags = 8388640;
        }else if(type == Type.NOT_FOCUS){
        	windowLayoutParams.type = 2002;
        	windowLayoutParams.flags = 40;
        }
        // The same params are set on the view and passed to addView.
        laucherView.setLayoutParams(windowLayoutParams);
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

    /**
     * Clears the window manager, so a later show throws NullPointerException and removeView does
     * nothing.
     */
    public void close(){
    	removeView();
    	laucherView = null;
    	mWindowManager = null;
    }
    
    /**
     * Removes only the most recently shown view. It does not clear the reference, so isShow stays
     * true.
     */
    public void removeView(){
    	if(mWindowManager != null){
    		if(laucherView != null && laucherView.getParent() != null){
	    		mWindowManager.removeView(laucherView);
    		}
    	}
    }

    /**
     * True from show until close, even after removeView.
     */
    public boolean isShow(){
    	return laucherView == null ? false : true;
    }
    
    private WindowManager getWindowManager(){
    	return (WindowManager) applicationContext.getSystemService("window");
    }
    
}
