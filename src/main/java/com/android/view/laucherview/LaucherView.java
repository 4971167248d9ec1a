/*
 * Wraps caller-supplied content in an inflated container layout and remembers that content's
 * layout width and height. The constructor inflates the container once. setContentView places
 * content inside it, and setAnimation and getContainerLayout act on that inner container rather
 * than on this outer view.
 */
package com.android.view.laucherview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.android.view.R;

@SuppressLint("InflateParams")
public class LaucherView extends LinearLayout {


	private Context context;
	
	private LinearLayout container;
	
	private int height = 0;
	
	private int width = 0;
	
	public LaucherView(Context context) {
		this(context, null);
	}
	
	public LaucherView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LaucherView(Context context,  AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// Inflated with no parent, so the layout's root attributes are not applied. The result
		// becomes this view's only child, and R.id.container is found inside it.
		View view = LayoutInflater.from(context).inflate(R.layout.container_linear_v, null);
		addView(view);
		container = (LinearLayout) view.findViewById(R.id.container);
	}
	
	public void setContentView(int laucherId){
		// Inflated without a parent, so its root has no layout params until the container adds it.
		View v = LayoutInflater.from(context).inflate(laucherId, null);
		setContentView(v);
	}
	
	/**
	 * Records the added view's layout width and height. These may be negative size constants
	 * rather than pixels.
	 */
	public void setContentView(View view){
		container.addView(view);
		ViewGroup.LayoutParams params2 = view.getLayoutParams();
		if(params2 == null){
			throw new IllegalArgumentException("the add view must have attibuteset of 'LayoutParam'");
		}
		height = params2.height;
		width = params2.width;
	}
	
	@Override
	public void setAnimation(Animation animation) {
		container.setAnimation(animation);
	}
	
	public View getContainerLayout(){
		return container;
	}
	
	public int getLaucherHeight() {
		return height;
	}
	
	public int getLaucherWidth() {
		return width;
	}
	
}
