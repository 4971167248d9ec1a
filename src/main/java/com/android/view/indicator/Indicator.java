/*
 * One tab cell: a weighted LinearLayout that centres a single-line TextView, which the indicator
 * strips reach through getTitleView to style, tag and size.
 */
package com.android.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Indicator extends LinearLayout{
	private Context context;
	private TextView titleTxetView;
	
	public Indicator(Context context) {
		this(context,null,0);  
	}
	
	public Indicator(Context context,AttributeSet attr) {
		this(context,attr,0);
	}
	
	public Indicator(Context context,AttributeSet attr,int defStyle) {
		super(context,attr,defStyle);
		this.context = context;
		initView();
	}
	
	private void initView(){
		//初始化标题
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;  
		setLayoutParams(layoutParams);
		setGravity(Gravity.CENTER);
		
		titleTxetView = new TextView(context);
		// The TextView gets LinearLayout.LayoutParams, which the strips cast to when they resize
		// titles.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleTxetView.setLayoutParams(titleParams);
		titleTxetView.setGravity(Gravity.CENTER);
		titleTxetView.setSingleLine();
		addView(titleTxetView);
	}

	public TextView getTitleView() {
		return titleTxetView;
	}
}
