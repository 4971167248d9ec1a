/*
 * Tab strip for a ViewPager that works like the colour-bar variant but marks the selected title
 * with a bitmap. The bitmap is rescaled to one item's width and drawn at the bottom edge, and
 * scroll offsets shift it. The selected title also gets a text shadow while the strip has focus.
 * onDraw caches the view size and rescales the bitmap only when that size changes or init has
 * reset noDraw. dismiss recycles the bitmap, so the view must not be drawn after it.
 */
package com.android.view.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.R;
import com.android.view.util.ImageUtil;

public class ImageTitleIndicator extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
	private String TAG = "TilteIndicator";
	private Context context;
	private ViewPager pager;
	private Indicator[] titleViews;
	private int mSelectedPosition = 0;
	private float mCurrentScroll = 0;

	private int titleTextWidth = 0;
	private int titleTextHeight = 0;
	// 此指示器的状态切换样式
	private ColorStateList mTitleStateColor;
	// 此指示器的默认字体大小
	private float mTitleSize;
	// 此指示器选中字体的大小
	private float mSelectTextSize;

	// 指示器的paint
	private boolean noDraw = true;
	private Paint mIndicatorPaint;
	private Bitmap bitmapIndicator;
	/**
	 * Sizes cached by onDraw. itemHeight is the y at which the bitmap's top is drawn.
	 */
	private int width, height, itemWidth, itemHeight;
	private boolean isShadowLayer;
	private int shadowLayercolor;

	public void setTitleTextSize(float textSize) {
		this.mTitleSize = textSize;
	}

	public void setTitleSelectTextSize(float textSize) {
		this.mSelectTextSize = textSize;
	}

	public ImageTitleIndicator(Context context) {
		this(context, null);
	}

	public ImageTitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// 设置属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
		this.mTitleStateColor = typedArray.getColorStateList(R.styleable.TitleIndicator_textStateColor);
		if (mTitleStateColor == null) {
			Log.e(TAG, "The TitleIndicator not have textColor attribute,you will can't see title state change");
		}
		// The dimension is divided by scaledDensity to turn pixels back into the sp units that
		// setTextSize(float) expects.
		this.mTitleSize = typedArray.getDimension(R.styleable.TitleIndicator_textNormalSize, 0)
				/ getResources().getDisplayMetrics().scaledDensity;
		this.mSelectTextSize = typedArray.getDimension(R.styleable.TitleIndicator_textSelectSize, 0)
				/ getResources().getDisplayMetrics().scaledDensity;
		this.isShadowLayer = typedArray.getBoolean(R.styleable.TitleIndicator_isShadowLayer, false);
		this.shadowLayercolor = typedArray.getColor(R.styleable.TitleIndicator_shadowLayerColor, 0xffffffff);

		// 引入图片indicator
		bitmapIndicator = ImageUtil.readBitMap(getResources(),
				typedArray.getResourceId(R.styleable.TitleIndicator_imageIndicator, R.drawable.indicator_img));

		typedArray.recycle();

		// 使用背景
		if (getBackground() == null) {
			Log.e(TAG, "The TitleIndicator not have backGround attribute,you will can't see indicator");
		}

		// 指示器画笔的paint
		mIndicatorPaint = new Paint();

		// 此控件的方向
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setTitleTextParam(int width, int height) {
		this.titleTextWidth = width;
		this.titleTextHeight = height;
	}

	/**
	 * 设置标题
	 * 
	 * @param titles
	 */
	public void init(int seletedPosition, String[] titles, ViewPager pager) {
		removeAllViews();
		this.pager = pager;
		titleViews = new Indicator[titles.length];
		mSelectedPosition = 0;
		// Forces onDraw to rescale the bitmap, because the item count and therefore the item width
		// may have changed.
		noDraw = true;

		for (int i = 0; i < titleViews.length; i++) {
			titleViews[i] = new Indicator(context);

			TextView tempTextView = titleViews[i].getTitleView();

			if (this.titleTextWidth != 0) {
				LayoutParams tempParams = (LayoutParams) tempTextView.getLayoutParams();
				tempParams.width = this.titleTextWidth;
				tempTextView.setLayoutParams(tempParams);
			}
			if (titleTextHeight != 0) {
				LayoutParams tempParams = (LayoutParams) tempTextView.getLayoutParams();
				tempParams.height = this.titleTextHeight;
				tempTextView.setLayoutParams(tempParams);
			}

			tempTextView.setTag(i);
			tempTextView.setText(titles[i]);
			tempTextView.setOnClickListener(this);
			tempTextView.setOnFocusChangeListener(this);

			if (mTitleStateColor != null) {
				tempTextView.setTextColor(mTitleStateColor);
			}
			if (mTitleSize > 0) {
				tempTextView.setTextSize(mTitleSize);
			}
			addView(titleViews[i]);
		}
		setCurrentFocusItem(seletedPosition);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The shadow goes only on the selected title when a title gains focus. Any focus loss
			// clears the shadow from every title.
			if (isShadowLayer) {
				titleViews[mSelectedPosition].getTitleView().setShadowLayer(1.0f, 1.0f, 1.0f, shadowLayercolor);
			}
			for (int i = 0; i < titleViews.length; i++) {
				titleViews[i].getTitleView().setFocusable(true);
			}
		} else {
			for (int i = 0; i < titleViews.length; i++) {
				titleViews[i].getTitleView().setShadowLayer(0.0f, 0.0f, 0.0f, 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		setCurrentFocusItem((Integer) v.getTag());
	}

	public synchronized void setCurrentFocusItem(int position) {
		if (position < 0 || position >= titleViews.length) {
			return;
		}
		TextView tmpTitle = setCurrentItem(position);
		tmpTitle.requestFocus();
	}

	public synchronized TextView setCurrentItem(int position) {
		if (position < 0 || position >= titleViews.length) {
			return null;
		}
		pager.setCurrentItem(position);

		TextView oldTitleView = titleViews[mSelectedPosition].getTitleView();
		oldTitleView.setSelected(false);
		if (mTitleSize > 0) {
			oldTitleView.setTextSize(mTitleSize);
		}

		mSelectedPosition = position;
		TextView titleView = titleViews[mSelectedPosition].getTitleView();
		titleView.setSelected(true);
		for (int i = 0; i < titleViews.length; i++) {
			titleViews[i].getTitleView().setFocusable(false);
		}

		titleView.setFocusable(true);
		if (mSelectTextSize > 0) {
			titleView.setTextSize(mSelectTextSize);
		}
		// Redraws so the bitmap jumps to the new position even when no scroll callback follows.
		invalidate();
		return titleView;
	}

	public void onScrolled(float xOffset) {
		// Uses the width cached by onDraw, which is 0 until the first draw, so an earlier scroll
		// has no effect.
		mCurrentScroll = width * xOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制指示器
		if (titleViews.length == 0) {
			return;
		}
		// Recomputes on the first draw after init or when the view size changes. For example,
		// width 900, height 80, 3 titles and a bitmap 6 px high give itemWidth 300 and a bitmap
		// drawn from y 74.
		if (noDraw || width != getWidth() || height != getHeight()) {
			noDraw = false;
			width = getWidth();
			height = getHeight();
			itemWidth = width / titleViews.length;
			itemHeight = height - bitmapIndicator.getHeight();
			// Scales to itemWidth and keeps the bitmap's height.
			bitmapIndicator = ImageUtil.getScaleBitmap2Bitmap(bitmapIndicator, itemWidth, bitmapIndicator.getHeight());
		}
		// Same offset formula as the bar version: the scroll past the selected page, divided by
		// the title count.
		float scroll_x = (mCurrentScroll - mSelectedPosition * width) / titleViews.length;
		float left_x = (mSelectedPosition * itemWidth) + scroll_x;
		canvas.drawBitmap(bitmapIndicator, left_x, itemHeight, mIndicatorPaint);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The three D-pad codes are consumed on both actions and acted on only at ACTION_UP. At
		// either end the out-of-range position is ignored.
		boolean handled = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				pager.requestFocus();
				for (int i = 0; i < titleViews.length; i++) {
					titleViews[i].getTitleView().setFocusable(false);
				}
				titleViews[mSelectedPosition].getTitleView().setFocusable(true);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				int postion = mSelectedPosition - 1;
				setCurrentFocusItem(postion);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				int postion = mSelectedPosition + 1;
				setCurrentFocusItem(postion);
			}
			break;
		default:
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * Recycles the bitmap, so call this only once the view will not be drawn again, because
	 * drawing a recycled bitmap throws.
	 */
	public void dismiss() {
		this.mIndicatorPaint = null;
		this.mTitleStateColor = null;
		bitmapIndicator.recycle();
	}

}
