/*
 * Draws a line of text that slides across a transparent SurfaceView laid over the window,
 * repeating for a set number of passes. onMeasure, surfaceChanged and setText each recompute the
 * text's extent and the total distance one pass must travel. surfaceCreated starts a single-thread
 * scheduler whose ScrollThread loops, calling draw and advancing the offset by speed. The loop
 * stops when surfaceDestroyed sets bStop or when the remaining pass count reaches zero. The
 * offsets, bStop and time are shared between the UI thread and that scheduler thread.
 */
package com.dalrafen.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 滚动跑马效果
 */
public class ScrollTextView extends SurfaceView implements SurfaceHolder.Callback
{

    private final String TAG = "ScrollTextView";

    /**
     * Set true to end the ScrollThread loop; it is cleared again each time a surface is created.
     */
    private boolean bStop = false;
    private boolean clickEnable = false;
    private boolean isHorizontal = true;
    /**
     * Pixels the offset advances per drawn frame.
     */
    private int speed = 1;
    
    private int viewWidth = 0, viewHeight = 0;
    private float  textWidth = 0, textHeight = 0;
    private float textX = 0, textY = 0;
    /**
     * Distance the offset must cover before a pass ends: the view extent plus the text extent, so
     * the text enters fully from one edge and leaves fully past the other.
     */
    private float viewWidth_plus_textLength = 0;

    private String text = "";

    private float textSize = 30;
    private int textColor = Color.BLACK;
	private Paint paint = null;
	/**
	 * Configured number of passes, where Integer.MAX_VALUE stands for repeating without a
	 * practical limit; time below is the count still left, decremented once per finished pass.
	 */
	private int times = Integer.MAX_VALUE;
	private ScheduledExecutorService scheduledExecutorService;
    SurfaceHolder holder;
     private  int  time =   Integer.MAX_VALUE;
    /**
     * 
     * @param context
     * @param sed  速度 ，1~10
     * @param color
     * @param Size  字号
     */
    public ScrollTextView(Context context, int sed, int color , int Size) {
        super(context);
        this.speed = sed;
        this.textColor = color;
        this.textSize = Size;
        paint  = new Paint();
        paint.setColor(this.textColor);
        paint.setTextSize(this.textSize);
        holder = getHolder();
        holder.addCallback(this);

        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setFocusable(true);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        paint  = new Paint();
        paint.setColor(this.textColor);
        paint.setTextSize(this.textSize);
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (isHorizontal)
        {
            textWidth = paint.measureText(text);
            viewWidth_plus_textLength = viewWidth + textWidth;
            // The baseline sits half a font height above the bottom edge, shifted by the
            // difference between top and bottom padding.
            textY = viewHeight - getFontHeight(textSize)/2 + getPaddingTop() - getPaddingBottom();
        }
        else
        {
            // In vertical mode each character gets its own row, so the column is one font height
            // per character.
            textHeight = getFontHeight(textSize) * (text.length());
            viewWidth_plus_textLength = viewHeight + textHeight;
            textX = viewWidth - textSize + getPaddingLeft() - getPaddingRight();
        }

    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		 viewWidth = w;
        viewHeight = h;

        if (isHorizontal)
        {
            textWidth = paint.measureText(text);
            viewWidth_plus_textLength = viewWidth + textWidth;
            textY = viewHeight - getFontHeight(textSize)/2 + getPaddingTop() - getPaddingBottom();

        }
        else
        {
            textHeight = getFontHeight(textSize) * (text.length());
            viewWidth_plus_textLength = viewHeight + textHeight;
            textX = viewWidth - textSize + getPaddingLeft() - getPaddingRight();
        }

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		bStop = false;
		// Only an exhausted count is refilled, so a surface recreated mid-run continues with the
		// passes it had left.
		if (time <= 0)
			time = times;
		scheduledExecutorService =  Executors.newSingleThreadScheduledExecutor();
        // Drawing starts after one second; because run loops until bStop, the first invocation
        // does all the drawing and later 10 ms ticks return at once while bStop is true.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollThread(), 1000,  10, TimeUnit.MILLISECONDS);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		   bStop = true;
		   // Stops further scheduled runs; the running loop exits on its next check of bStop.
		   scheduledExecutorService.shutdown();
		   Log.d(TAG, "ScrollTextView is destroyed");
	}

    class ScrollThread implements Runnable
    {

        @Override
        public void run()
        {

            while (!bStop)
            {
                if (isHorizontal)
                {
                    // x is viewWidth - textX, so at textX 0 the text starts at the right edge and
                    // moves left; with width 800, text width 200 and speed 2, the pass ends once
                    // textX exceeds 1000, after 501 frames, with the text fully off the left side.
                    draw(viewWidth - textX, textY);
                    textX += speed;
                    if (textX > viewWidth_plus_textLength)
                    {
                        textX = 0;
                        time--; 
                    }
                }
                else
                {
                    // Vertical counterpart: the column starts at the bottom edge and rises as
                    // textY grows.
                    draw(textX, viewHeight - textY);
                    textY += speed;
                    if (textY > viewWidth_plus_textLength)
                    {
                        textY = 0;
                        time--;
                    }
                }
                if(time <= 0 )
                	bStop = true;
            }

        }
    }

    public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from ascent to descent, rounded up; ascent -28 and descent 7.3 give 36. A fresh
        // Paint is used, so only the size counts.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public void setTimes(int times)
    {
    	// Zero or a negative count means unlimited passes; time restarts from the new count at
    	// once.
    	if(times <= 0 )
    	{
    		this.times = Integer.MAX_VALUE;
    	}
    	else
    	{
    		this.times = times ;
    	}
    	time = this.times;
    }

    public void setText(String text)
    {
        // Widths are remeasured here and again on the next onMeasure or surfaceChanged.
        this.text = text;
        if (isHorizontal)
        {
            textWidth = paint.measureText(text);
            viewWidth_plus_textLength = viewWidth + textWidth;
        }
        else
        {
            textHeight = getFontHeight(textSize) * (text.length());
            viewWidth_plus_textLength = viewHeight + textHeight;
        }
    }

    public void setTextColor(int color)
    {
        this.textColor = color;
        paint.setColor(textColor);
    }

    public void setSpeed(int speed)
    {
        // Accepts 0 to 10 inclusive; 0 keeps the text still.
        if (speed > 10 || speed < 0)
        {
            throw new IllegalArgumentException(
                    "Speed was invalid integer, it must between 0 and 10");
        }
        this.speed = speed;
    }

    public synchronized void draw(float X, float Y)
    {
    	// lockCanvas returns null when no surface is available, and the frame is then skipped.
    	Canvas canvas = holder.lockCanvas();
    	if (canvas == null)
    		return;
    	// Clears the previous frame to full transparency, matching the translucent surface format.
    	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		if (isHorizontal) 
		{

			canvas.drawText(text, X, Y, paint);
		} 
		else 
		{
			for (int i = 0; i < text.length(); i++) 
			{
				// Character i has its baseline (i + 1) font heights below Y, stacking the string
				// from top to bottom.
				canvas.drawText(String.valueOf(text.charAt(i)), X,
						(i + 1) * getFontHeight(textSize) + Y, paint);
			}
		}

		holder.unlockCanvasAndPost(canvas);

    }
    
   public void ScrollMessge(String m)
   {
   	// Null, empty or a single space hides the view instead of scrolling.
   	if(m == null || m.equals("") || m.equals(" "))
   	{
   		setVisibility(View.GONE);//隐藏该视图
   	}
   	else
   	{
   		// 0 is View.VISIBLE.
   		setVisibility(0);
        setText(m);
   	}
   }
}
