/*
 * Horizontal tab strip tied to a ViewPager. init builds one Indicator per title, and each holds a
 * clickable TextView tagged with its index. Clicks, D-pad left and right, and setCurrentFocusItem
 * all lead into setCurrentItem, which moves the pager and swaps selected state and text size from
 * the old title to the new one. onScrolled stores the pager's scroll offset, and onDraw paints a
 * filled bar one item wide under the selected title, shifted by that offset. init must run before
 * drawing, key handling or selection, because all of them read titleViews.
 */
package com.android.view.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.R;

public class ColorTitleIndicator extends LinearLayout implements View.OnClickListener,View.OnFocusChangeListener{
	private String TAG = "TilteIndicator";
	private Context context;
	private ViewPager pager;
	private Indicator[] titleViews;	
	/**
	 * Only setCurrentItem assigns this, and only after a range check, so it stays a valid index
	 * into titleViews.
	 */
	private int mSelectedPosition = 0;
	/**
	 * Scroll in pixels, equal to the pager offset times this view's width. onDraw divides it back
	 * into one item's share.
	 */
	private float mCurrentScroll = 0;
	
	/**
	 * Zero for width or height means init keeps the TextView's own layout size.
	 */
	private int titleTextWidth = 0;
	private int titleTextHeight = 0;
	//此指示器的状态切换样式
	private ColorStateList mTitleStateColor;
	//此指示器的默认字体大小
	private float mTitleSize;
	//此指示器选中字体的大小
	private float mSelectTextSize;

	//指示器的paint
	private Paint mIndicatorPaint;
	//此指示Path
	private Path mPath = new Path();
	/**
	 * Gap in pixels between the bar's bottom edge and the view's bottom. The next field is the
	 * bar's thickness, which defaults to 10 px.
	 */
	private float mIndicatorToEndDistance;
	private float mIndicatorHeight;
	
	public void setTitleTextSize(float textSize){
		this.mTitleSize = textSize;
	}
	
	public void setTitleSelectTextSize(float textSize){
		this.mSelectTextSize = textSize;
	}
	
	
	public ColorTitleIndicator(Context context) {
		this(context,null);
	}
	
	public ColorTitleIndicator(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		//设置属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
		this.mTitleStateColor = typedArray.getColorStateList(R.styleable.TitleIndicator_textStateColor);
		if(mTitleStateColor == null){
			Log.e(TAG, "The TitleIndicator not have textColor attribute,you will can't see title state change");
		}
		// getDimension returns pixels, and TextView.setTextSize(float) takes sp, so dividing by
		// scaledDensity converts back. For example, 18sp at scaledDensity 2 gives 36 px, and 36 /
		// 2 = 18.
		this.mTitleSize = typedArray.getDimension(R.styleable.TitleIndicator_textNormalSize, 0) / context.getResources().getDisplayMetrics().scaledDensity;
		this.mSelectTextSize = typedArray.getDimension(R.styleable.TitleIndicator_textSelectSize,0) / context.getResources().getDisplayMetrics().scaledDensity;
		int indicatorColor = typedArray.getColor(R.styleable.TitleIndicator_colorIndicatorColor, 0xFF0099CC);
		this.mIndicatorToEndDistance = typedArray.getDimension(R.styleable.TitleIndicator_colorIndicatorPaddingBottom, 0);
		this.mIndicatorHeight = typedArray.getDimension(R.styleable.TitleIndicator_colorIndicatorHeight, 10);
		typedArray.recycle();
		
		//使用背景
		if(getBackground()==null){
			Log.e(TAG, "The TitleIndicator not have backGround attribute,you will can't see indicator");
		}
		
		//指示器画笔的paint
		mIndicatorPaint = new Paint();
		mIndicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mIndicatorPaint.setColor(indicatorColor);
		// With FILL_AND_STROKE the stroke extends half its width beyond the path on every side, so
		// the painted bar is larger than the rectangle built in onDraw.
		mIndicatorPaint.setStrokeWidth(mIndicatorHeight); 
	}
	
	public void setTitleTextParam(int width,int height) { 
		this.titleTextWidth = width;
		this.titleTextHeight = height;
	}
	
	/**
	 * 设置标题
	 * @param titles
	 */
	public void init(int seletedPosition,String[] titles,ViewPager pager) {
		removeAllViews();
		this.pager = pager;
		titleViews = new Indicator[titles.length];
		// Reset before selecting, so setCurrentItem never uses an index from the previous,
		// possibly longer, titles array.
		mSelectedPosition = 0;
		
		for (int i = 0; i < titleViews.length; i++) {
			titleViews[i] = new Indicator(context);
			TextView tempTextView = titleViews[i].getTitleView();
			
			if(this.titleTextWidth != 0){
				// This cast holds because Indicator gives its TextView LinearLayout.LayoutParams.
				LayoutParams tempParams = (LayoutParams) tempTextView.getLayoutParams();
				tempParams.width = this.titleTextWidth;
				tempTextView.setLayoutParams(tempParams);
			}
			if(titleTextHeight != 0){
				LayoutParams tempParams = (LayoutParams) tempTextView.getLayoutParams();
				tempParams.height = this.titleTextHeight;
				tempTextView.setLayoutParams(tempParams);
			}
			
			// The index stored here is read back in onClick to choose the page.
			tempTextView.setTag(i);
			tempTextView.setText(titles[i]);
			tempTextView.setOnClickListener(this);
			tempTextView.setOnFocusChangeListener(this);
			
			if(mTitleStateColor != null){
				tempTextView.setTextColor(mTitleStateColor);
			}
			if(mTitleSize > 0){
				tempTextView.setTextSize(mTitleSize);
			}
			addView(titleViews[i]);
		}
		setCurrentFocusItem(seletedPosition);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When focus enters any title, all titles become focusable again so D-pad focus search can
		// reach them. setCurrentItem later narrows focus back to one title.
		if(hasFocus){
			for (int i = 0; i < titleViews.length; i++) {
				titleViews[i].getTitleView().setFocusable(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		setCurrentFocusItem((Integer)v.getTag());
	}
	
	public synchronized void setCurrentFocusItem(int position){
		// The range check also guards requestFocus, because setCurrentItem returns null for
		// out-of-range positions.
		if(position < 0 || position >= titleViews.length){
			return;
		}
		TextView tmpTitle = setCurrentItem(position);
		tmpTitle.requestFocus();
	}

	/**
	 * Moves the pager first, then clears selection and restores the normal text size on the old
	 * title before marking the new one. Only the new title stays focusable, so focus that
	 * re-enters the strip lands on it.
	 */
	public synchronized TextView setCurrentItem(int position) {
		if(position < 0 || position >= titleViews.length){
			return null; 
		}
		pager.setCurrentItem(position);
		
		TextView oldTitleView = titleViews[mSelectedPosition].getTitleView();
		oldTitleView.setSelected(false);
		if(mTitleSize > 0){
			oldTitleView.setTextSize(mTitleSize);
		}
		
		mSelectedPosition = position;
		TextView titleView = titleViews[mSelectedPosition].getTitleView();
		titleView.setSelected(true);
		for (int i = 0; i < titleViews.length; i++) {
			titleViews[i].getTitleView().setFocusable(false);
		}
		titleView.setFocusable(true);
		if(mSelectTextSize > 0){
			titleView.setTextSize(mSelectTextSize);
		}
		return titleView; 
	}
	
	public void onScrolled(float xOffset) {
		mCurrentScroll = xOffset * getWidth();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制指示器
		mPath.rewind();
		
		// With zero titles, itemWidth and scroll_x stay 0, which avoids dividing by zero and draws
		// a zero-width bar at x 0.
		float scroll_x = 0;
		int itemWidth = 0;
		int currentCount = titleViews.length;
		if (currentCount > 0) {
			itemWidth = getWidth() / currentCount;
			// For example, width 600 with 3 titles gives itemWidth 200. With position 1 and
			// mCurrentScroll 900, scroll_x is (900 - 600) / 3 = 100, so the bar spans 300 to 500.
			scroll_x = (mCurrentScroll - mSelectedPosition * getWidth()) / currentCount;
		}

		float left_x = (mSelectedPosition * itemWidth) + scroll_x;
		float right_x = ((mSelectedPosition + 1) * itemWidth) + scroll_x;

		float top_y = getHeight() - mIndicatorToEndDistance - mIndicatorHeight;
		float bottom_y = getHeight() - mIndicatorToEndDistance;

		// Every y value is shifted down by one pixel.
		mPath.moveTo(left_x, top_y+1);
		mPath.lineTo(right_x, top_y+1);
		mPath.lineTo(right_x, bottom_y+1);
		mPath.lineTo(left_x, bottom_y+1);
		mPath.close();
		canvas.drawPath(mPath, mIndicatorPaint);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// All three D-pad codes are consumed on both the down and up actions, but they act only on
		// ACTION_UP, so each press moves once. Left or right past either end falls out of range in
		// setCurrentFocusItem and does nothing.
		boolean handled = true; 
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(event.getAction() == KeyEvent.ACTION_UP){
				// Hands focus down to the pager and leaves only the selected title focusable for
				// the return trip.
				pager.requestFocus();
				for (int i = 0; i < titleViews.length; i++) {
					titleViews[i].getTitleView().setFocusable(false);
				}
				titleViews[mSelectedPosition].getTitleView().setFocusable(true);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(event.getAction() == KeyEvent.ACTION_UP){
				int postion = mSelectedPosition-1;
				setCurrentFocusItem(postion);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(event.getAction() == KeyEvent.ACTION_UP){
				int postion = mSelectedPosition + 1;
				setCurrentFocusItem(postion);
			}
			break;
		default:
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
}
