/*
 * Lays out a row of focusable title tabs that drive a ViewPager and stay in step with it. init
 * creates one tab per name, each a sixth of the screen width and 40dp tall, tagged with its index,
 * and selects the first. Clicks and left/right keys go through selected, which moves focus and
 * pages the pager, while pageselected updates the highlight without paging. Pressing down hands
 * focus to the pager and leaves only the current tab focusable until it regains focus.
 */
package com.dalrafen.tvuidesign;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;
import android.support.v4.view.ViewPager;
import com.android.view.util.DisplayUtil;
import com.dalrafen.scrollplayer.util.GlobalConfig;

public class SlideLayout extends LinearLayout {
	Boolean slidechange=true;
	ViewPager pageview;
	private TextView titles[];

	/**
	 * Index of the highlighted tab. Both selected and pageselected clear the old tab before
	 * changing this.
	 */
	int mCurrentIndex = 0;
	Context context;
	public SlideLayout(Context context) {
		super(context);
		this.context = context;
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Must run before selected, pageselected or any key event, since those index titles and use
	 * pageview.
	 */
	public void init(String[] names, ViewPager pageview) {
		this.pageview = pageview;
		this.titles = new TextView[names.length];
		for (int i = 0; i< titles.length; i++) {
			titles[i] = new TextView(this.context);
			titles[i].setText(names[i]);
			titles[i].setBackgroundResource(R.drawable.selector_textviewbg);
			ColorStateList csl = getResources().getColorStateList(
					R.drawable.selector_textcolor);
			titles[i].setTextColor(csl);
			titles[i].setGravity(Gravity.CENTER);
			titles[i].setFocusable(true);
			titles[i].setTextSize(GlobalConfig.getTextSize());
			LayoutParams params=new LayoutParams(GlobalConfig.screenWidth/6,DisplayUtil.dip2px(getResources(), 40));
			titles[i].setLayoutParams(params);
			this.addView(titles[i]);
			titles[i].setTag(i);
			titles[i].setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					int index = (Integer) view.getTag();
					selected(index);
				}
			});
		}
		// mCurrentIndex starts at 0, so this marks the first tab and moves the pager to page 0.
		selected(0);
	}

	/**
	 * Does no bounds check. Callers pass either a tab's own tag or an index the key handler has
	 * already range-checked.
	 */
	public void selected(int postion) {
		titles[mCurrentIndex].setSelected(false);
		mCurrentIndex = postion;
		titles[mCurrentIndex].requestFocus();
		titles[mCurrentIndex].setSelected(true);
		pageview.setCurrentItem(mCurrentIndex, true);
	}

	/**
	 * Highlights the tab for a page without moving the pager. Indexes past the last tab are
	 * clamped: with four tabs, page 6 selects tab 3. The old tab becomes unfocusable, and the new
	 * one gets a listener that makes every tab focusable again once it gains focus.
	 */
	public void pageselected(int postion) {
		if (postion >= titles.length) {
			postion = titles.length - 1;
		}
		if (mCurrentIndex != postion) {
			titles[mCurrentIndex].setSelected(false);
			titles[mCurrentIndex].setFocusable(false);
			mCurrentIndex = postion;
			titles[mCurrentIndex].setSelected(true);
			titles[mCurrentIndex].setFocusable(true);
			titles[mCurrentIndex]
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							if (hasFocus) {
								for (int i = 0; i < titles.length; i++) {
									titles[i].setFocusable(true);
								}
								slidechange = true;
							} else
								return;
						}
					});
		}

	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		// Only the current tab stays focusable, so moving up from the pager lands focus on it; its
		// focus listener then restores the others.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			pageview.requestFocus();
			for (int i = 0; i < titles.length; i++) {
				titles[i].setFocusable(false);
			}
			titles[mCurrentIndex].setFocusable(true);
			slidechange = false;
			titles[mCurrentIndex]
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							if (hasFocus) {
								for (int i = 0; i < titles.length; i++) {
									titles[i].setFocusable(true);
								}
								slidechange = true;
							} else
								return;
						}
					});
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Acts on key release only. The key is consumed either way, and nothing happens at the
			// first tab.
			if (event.getAction() == KeyEvent.ACTION_UP && mCurrentIndex > 0) {
				int postion = mCurrentIndex - 1;
				selected(postion);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Same as left, stopping at the last tab.
			if (event.getAction() == KeyEvent.ACTION_UP
					&& mCurrentIndex < titles.length - 1) {
				int postion = mCurrentIndex + 1;
				selected(postion);
			}
			break;
		default:
			// Keys other than the three arrows keep their normal handling.
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
}
