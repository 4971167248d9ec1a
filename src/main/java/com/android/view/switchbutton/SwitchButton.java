package com.android.view.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.view.util.DisplayUtil;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a round thumb at the
 * right (on) or left (off). toggleAnimation slides the thumb across and flips the state.
 */
public class SwitchButton extends View {

	private static final int COLOR_ON = Color.rgb(76, 217, 100);
	private static final int COLOR_OFF = Color.rgb(200, 200, 200);
	private static final long ANIMATION_DURATION = 200;

	private boolean checked = false;
	/**
	 * Thumb position from 0 (left, off) to 1 (right, on).
	 */
	private float thumbPosition = 0f;
	private ValueAnimator animator;
	private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF trackRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbPaint.setColor(Color.WHITE);
	}

	/**
	 * Sets the state at once, without animation.
	 */
	public void setChecked(boolean checked) {
		if (animator != null) {
			animator.cancel();
		}
		this.checked = checked;
		thumbPosition = checked ? 1f : 0f;
		invalidate();
	}

	/**
	 * Flips the state and slides the thumb to its new side.
	 */
	public void toggleAnimation() {
		checked = !checked;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(thumbPosition, checked ? 1f : 0f);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				thumbPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = DisplayUtil.dip2px(getResources(), 50);
		int height = DisplayUtil.dip2px(getResources(), 28);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = height / 2f;
		trackRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		trackPaint.setColor(thumbPosition >= 0.5f ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
		// The thumb sits inside the track with a 2 px border.
		float thumbRadius = radius - 2;
		float cx = getPaddingLeft() + radius + (width - 2 * radius) * thumbPosition;
		canvas.drawCircle(cx, getPaddingTop() + radius, thumbRadius, thumbPaint);
	}
}
