package com.android.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.android.view.util.DisplayUtil;

/**
 * A round progress: a full ring in the unfinished colour, an arc in the finished colour that
 * grows clockwise from the top, and the percentage in the middle.
 */
public class RoundProgress extends View {

	private int progress = 0;
	private int max = 100;
	private int finishedColor = Color.rgb(66, 145, 241);
	private int unfinishedColor = Color.rgb(204, 204, 204);
	private int backgroundColor = 0x88000000;
	private int textColor = Color.WHITE;
	private float strokeWidth;
	private float textSize;
	/**
	 * Side of the view when its size is wrap_content.
	 */
	private int defaultSize;

	private Paint finishedPaint;
	private Paint unfinishedPaint;
	private Paint innerPaint;
	private Paint textPaint;
	private RectF ringRect = new RectF();

	public RoundProgress(Context context) {
		super(context);
		strokeWidth = DisplayUtil.dip2px(getResources(), 6);
		textSize = DisplayUtil.sp2px(getResources(), 16);
		defaultSize = DisplayUtil.dip2px(getResources(), 80);
		initPaint();
	}

	private void initPaint() {
		finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		finishedPaint.setColor(finishedColor);
		finishedPaint.setStyle(Paint.Style.STROKE);
		finishedPaint.setStrokeWidth(strokeWidth);

		unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unfinishedPaint.setColor(unfinishedColor);
		unfinishedPaint.setStyle(Paint.Style.STROKE);
		unfinishedPaint.setStrokeWidth(strokeWidth);

		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setColor(backgroundColor);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Values above max show a full ring.
	 */
	public void setProgress(int progress) {
		this.progress = Math.min(Math.max(progress, 0), max);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
				resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The ring's stroke is centred on the rect, so half a stroke keeps it inside the view.
		float inset = strokeWidth / 2f;
		ringRect.set(inset, inset, size - inset, size - inset);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f - strokeWidth, innerPaint);
		float sweep = 360f * progress / max;
		canvas.drawArc(ringRect, -90 + sweep, 360 - sweep, false, unfinishedPaint);
		canvas.drawArc(ringRect, -90, sweep, false, finishedPaint);

		String text = progress + "%";
		float textY = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, size / 2f, textY, textPaint);
	}
}
