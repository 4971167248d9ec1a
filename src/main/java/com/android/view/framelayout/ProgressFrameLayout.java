/*
 * Overlays one WaitProgressBar on the frame's other children and forwards text, drawable and
 * visibility settings to it. The bar is centred unless setBarLocation moves it. The three-argument
 * constructor runs initView before initAttribute. Every setter that the attribute step uses calls
 * into the bar, so reading attributes before the bar exists would throw a NullPointerException on
 * the null field.
 */
package com.android.view.framelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.view.R;
import com.android.view.progressbar.WaitProgressBar;

public class ProgressFrameLayout extends FrameLayout{
	private Context context;
	
	private WaitProgressBar bar;
	
	/**
	 * The same params object is reused, so setBarLocation only changes its gravity and does not
	 * rebuild the sizing.
	 */
	private LayoutParams barLayoutParams;
	
	private void initView(Context context) {
		this.context = context;
		
		bar = new WaitProgressBar(context);
		
		//添加进度条
		barLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		barLayoutParams.gravity = android.view.Gravity.CENTER;
		addView(bar, barLayoutParams);
	}
	
	/**
	 * Needs the context field, which initView sets, so it must run after initView.
	 */
	private void initAttribute(AttributeSet attr){
		TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.ProgressFrameLayout);
		
		//设置文本
		String textContent = typedArray.getString(R.styleable.ProgressFrameLayout_text);
		setText(textContent);
		
		//文本可视度
		boolean visibility = typedArray.getBoolean(R.styleable.ProgressFrameLayout_text_visiable, true);
		if(visibility == false){
			setTextVisibility(GONE);
		}
		
		//进度条ICON的样式
		int proStyle = typedArray.getInt(R.styleable.ProgressFrameLayout_pro_style, R.drawable.progress_bar_bg3);
		// The attribute's integer value, or the drawable id default, goes to the int overload
		// rather than the Drawable one.
		setProIndeterminateDrawable(proStyle);
		
		//进度条可视度
		boolean proshow = typedArray.getBoolean(R.styleable.ProgressFrameLayout_pro_visiable, true);
		if(proshow == false){
			this.setProVisiability(GONE);
		}
		
		typedArray.recycle();
	}
	
	//---------------------------------对外接口-------------------------------------
	
	/**
	 * 设置进度条的位置
	 * @param location 进度条在布局中的gravity值
	 */
	public void setBarLocation(int location) {
		// Removing the bar and adding it again applies the new gravity. It also moves the bar to
		// the end of the child list, so it is drawn above children added since.
		removeView(bar);
		barLayoutParams.gravity = location;
		addView(bar, barLayoutParams);
	}
	
	public void setText(String text){
		bar.setText(text);
	}
	
	public void setText(int sourceId){
		bar.setText(sourceId);
	}
	
	public void setTextVisibility(int visiable){
		bar.setTextVisibility(visiable);
	}
	
	public void setProIndeterminateDrawable(Drawable d){
		bar.setProIndeterminateDrawable(d);
	}
	
	public void setProIndeterminateDrawable(int style){
		bar.setProIndeterminateDrawable(style);
	}
	
	public void setProVisiability(int visibility){	
		bar.setProVisibility(visibility);
	}
	
	public ProgressFrameLayout(Context context) {
		// With a null attribute set the styled attributes return their defaults, so the text is
		// null and both the text and the bar stay visible.
		this(context,null);
	}

	public ProgressFrameLayout(Context context, AttributeSet attr) {
		this(context,attr,0);
	}
	
	public ProgressFrameLayout(Context context, AttributeSet attr, int defStyle) {
		super(context,attr,defStyle);
		initView(context);
		initAttribute(attr);
	}
		
			
}
