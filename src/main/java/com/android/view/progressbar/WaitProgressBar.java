/*
 * Builds a transparent overlay with a progress spinner and a message stacked in its centre,
 * configured from ProgressFrameLayout XML attributes. The constructor creates both children and
 * then applies the attributes. After that, the public setters change the text or the spinner
 * directly.
 */
package com.android.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.R;

public class WaitProgressBar extends RelativeLayout {

	private Context context = null;
	private ProgressBar bar = null;
	private TextView msg = null;

	public WaitProgressBar(Context context) {
		this(context, null);
	}

	public WaitProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaitProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView must run first: it stores the context and creates the bar and text that
		// initAttribute then configures.
		initView(context);
		initAttribute(attrs);
	}

	private void initView(Context context) {
		this.context = context;

		setBackgroundColor(Color.TRANSPARENT);
		bar = new ProgressBar(context);
		bar.setIndeterminate(false);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both children are centred, and the message is added second, so it is drawn over the
		// spinner.
		params.addRule(CENTER_IN_PARENT);
		addView(bar, params);
		msg = new TextView(context);
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(CENTER_IN_PARENT);
		addView(msg, params2);
	}

	private void initAttribute(AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressFrameLayout);
		String textContent = array.getString(R.styleable.ProgressFrameLayout_text);
		if (textContent == null) {
			// Fallback message when the text attribute is absent.
			textContent = "请稍候…";
		}
		setText(textContent);
		boolean textVisiable = array.getBoolean(R.styleable.ProgressFrameLayout_text_visiable, true);
		if (!textVisiable) {
			setTextVisibility(GONE);
		}
		// pro_style is read as a plain integer and used as a drawable resource id. Without it, the
		// bundled progress_bar_bg3 drawable is used.
		int proStyle = array.getInt(R.styleable.ProgressFrameLayout_pro_style, R.drawable.progress_bar_bg3);
		setProIndeterminateDrawable(proStyle);
		boolean proVisiable = array.getBoolean(R.styleable.ProgressFrameLayout_pro_visiable, true);
		if (!proVisiable) {
			setProVisibility(GONE);
		}
		// Recycling returns the TypedArray to the framework, so it must not be read afterwards.
		array.recycle();
	}

	public void setText(String msgStr) {
		msg.setText(msgStr);
	}

	public void setTextSize(float size) {
		msg.setTextSize(size);
	}

	public void setText(int txtId) {
		msg.setText(txtId);
	}

	public void setTextColor(int color) {
		msg.setTextColor(color);
	}

	public void setTextVisibility(int visiable) {
		msg.setVisibility(visiable);
	}

	public void setProIndeterminateDrawable(Drawable drawable) {
		bar.setIndeterminateDrawable(drawable);
	}

	public void setProIndeterminateDrawable(int drawableId) {
		// Resolved through this view's context resources; an id that does not exist throws
		// Resources.NotFoundException.
		Drawable drawable = context.getResources().getDrawable(drawableId);
		bar.setIndeterminateDrawable(drawable);
	}

	public void setProVisibility(int visiable) {
		bar.setVisibility(visiable);
	}
	

}
