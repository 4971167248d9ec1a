/*
 * Draws a text string that scrolls across a translucent SurfaceView kept on top of the window,
 * right to left, with a vertical branch that stacks one character per row and moves it upward.
 * onMeasure, surfaceChanged and setText recompute the text extent and the travel distance.
 * surfaceCreated starts a single-thread scheduler running ScrollThread, which calls the
 * synchronized draw with the current offset and then advances it by speed. The setters run on the
 * caller's thread while the loop reads the same fields on the scheduler thread, and bStop, set by
 * surfaceDestroyed or when no passes remain, ends the loop.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScrollTextView extends SurfaceView implements SurfaceHolder.Callback{
	private SurfaceHolder holder;
	private ScheduledExecutorService scheduledExecutorService;

	private Paint paint = null;
	/**
	 * Volatile because surfaceDestroyed writes it on another thread while the scroll loop polls
	 * it; true ends the loop.
	 */
	private volatile boolean bStop = false;
	private boolean isHorizontal = true;
	
	private int speed = 1;					// 文字移动速度，1=slow，10=fast
	private String text = "";				// 显示文字内容
	private float textSize = 30;			// 文字大小
	private int textColor = 0xff000000;		// 文字颜色
	private int viewWidth = 0, viewHeight = 0;
	private float textWidth = 0, textHeight = 0;
	private float textX = 0, textY = 0;
	/**
	 * Distance the offset must travel before the text has fully left the view: view size plus text
	 * extent along the scroll axis.
	 */
	private float viewWidth_plus_textLength = 0;
	/**
	 * Passes left before scrolling stops; it drops by one each time the offset wraps to 0, so the
	 * default runs for Integer.MAX_VALUE passes.
	 */
	private int time=Integer.MAX_VALUE;

	public ScrollTextView(Context context,int sed,int color,int Size) {
		super(context);
		speed = sed;
		textColor = color;
		textSize = Size;
		paint = new Paint();
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		holder = this.getHolder();
		holder.addCallback(this);
		super.setZOrderOnTop(true);// 置于窗口顶层
		getHolder().setFormat(PixelFormat.TRANSLUCENT);// 背景半透明
		setFocusable(true); // 设置焦点
	}
	public ScrollTextView(Context context,AttributeSet AS) {
		super(context,AS);
		holder = getHolder();
		holder.addCallback(this);
		paint = new Paint();
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		super.setZOrderOnTop(true);// 置于窗口顶层
		getHolder().setFormat(PixelFormat.TRANSLUCENT);// 背景半透明
		setFocusable(true); // 设置焦点
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (isHorizontal) {
			textWidth = paint.measureText(text);// 测量字符串所占的宽度
			viewWidth_plus_textLength = viewWidth + textWidth;
			// Baseline sits half a font height above the bottom, shifted by padding; e.g. height
			// 100 and font height 36 with no padding give 82.
			textY = viewHeight - getFontHeight(textSize)/2 + getPaddingTop() - getPaddingBottom();
		} else {
			textHeight = getFontHeight(textSize) * text.length();
			viewWidth_plus_textLength = viewHeight + textHeight;
			textX = viewWidth - textSize + getPaddingLeft() - getPaddingRight();
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		viewWidth = w;
		viewHeight = h;
		if (isHorizontal) {
			textWidth = paint.measureText(text);// 测量字符串所占的宽度
			viewWidth_plus_textLength = viewWidth + textWidth;
			textY = viewHeight - getFontHeight(textSize)/2 + getPaddingTop() - getPaddingBottom();
		} else {
			textHeight = getFontHeight(textSize) * text.length();
			viewWidth_plus_textLength = viewHeight + textHeight;
			textX = viewWidth -textSize + getPaddingLeft() - getPaddingRight();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		bStop = false;
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// ScrollThread loops until bStop, so its first run, after a one-second delay, holds the
		// single thread; the 10 ms period only matters once a run returns.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollThread(), 1000,10, TimeUnit.MILLISECONDS);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		bStop = true;
		scheduledExecutorService.shutdown();
	}
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent minus ascent is the full line height, rounded up.
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * 滚动次数
	 * 
	 * @param times
	 *            当times=0时候不在滚动
	 */
	public void setTimes(int times) {
		// A value of 0 or less stops the loop right after its next frame, because the check
		// follows each draw.
		this.time = times;
	}

	/**
	 * 设置显示文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		if (isHorizontal) {
			textWidth = paint.measureText(text);// 测量字符串所占的宽度
			viewWidth_plus_textLength = viewWidth + textWidth;
		} else {
			textHeight = getFontHeight(textSize) * text.length();
			viewWidth_plus_textLength = viewHeight + textHeight;
		}
	}
	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		this.textColor = color;
		paint.setColor(textColor);
	}

	/**
	 * 设置文字移动速度,1为最慢，10 为最快
	 * 
	 * @param speed
	 */
	public void setSpeed(int speed) {
		if (speed > 10 || speed < 0) {
			throw new IllegalArgumentException("Speed was invalid integer, it must between 0 and 10");
		} else {
			this.speed = speed;
		}
	}

	/**
	 * 画出所需图形
	 * 
	 * @param X
	 * 
	 * @param Y
	 */
	public synchronized void draw(float X, float Y) {
		Canvas canvas = holder.lockCanvas();
		// surface 已销毁时无法绘制
		if (canvas == null) {
			return;
		}
		// Clears to fully transparent each frame so the previous frame's text does not stay on the
		// translucent surface.
		canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		if (isHorizontal) {
			canvas.drawText(text, X, Y, paint);
		} else {
			for (int i = 0; i < text.length(); i++) {
				canvas.drawText(text.charAt(i) + "", X ,
						Y + getFontHeight(textSize) * (i + 1), paint);
			}
		}
		holder.unlockCanvasAndPost(canvas);
	}
	
	public void ScrollMessge(String m){
		// null reaches the m==null test without error because equals is called on the literals.
		if ("".equals(m) ||" ".equals(m) || m==null){
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			setText(m);
		}
	}

	class ScrollThread implements Runnable {

		@Override
		public void run() {
			while (!bStop) {
				if (isHorizontal) {
					// x = viewWidth - textX: offset 0 puts the start of the text at the right
					// edge, and it moves left by speed each frame.
					draw(viewWidth - textX, textY);
					textX += speed;
					// Wraps once the text's right end has passed the left edge; e.g. width 800 and
					// text width 200 give 1000, so at speed 1 a pass takes 1001 frames.
					if (textX > viewWidth_plus_textLength) {
						textX = 0;
						time--;
					}
				} else {
					draw(textX, viewHeight - textY);
					textY += speed;
					if (textY > viewWidth_plus_textLength) {
						textY = 0;
						time--;
					}
				}
				if (time <= 0) {
					bStop = true;
				}
			}
		}
	}
}
