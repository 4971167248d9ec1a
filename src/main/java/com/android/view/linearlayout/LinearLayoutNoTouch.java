/*
 * A LinearLayout that takes over every touch gesture at the interception step, so the layout's own
 * onTouchEvent handles touches instead of its children.
 */
package com.android.view.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutNoTouch extends LinearLayout {

	
	/**
	 * Shorter constructors pass null attributes and style 0.
	 */
	public LinearLayoutNoTouch(Context context) {
		this(context, null);
	}
	
	public LinearLayoutNoTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LinearLayoutNoTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	// Intercept every touch event so children never receive them.
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
	
}
