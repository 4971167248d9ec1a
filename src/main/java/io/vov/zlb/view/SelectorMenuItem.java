/*
 * A selector row showing a title, the current choice and left and right buttons that cycle through
 * the choices with wrap-around. After each change it hands the choice TextView to an
 * OnSelectorListener. One init overload takes plain names. The other takes source strings: it
 * shows "index:name", stores the raw string as the view's tag and toggles the HD and hot icons
 * from SourceName. The dialog drives the buttons from the D-pad through callOnClick(int).
 */
package io.vov.zlb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.vov.vitamio.demo.R;
import io.vov.zyj.utils.SourceName;

import java.util.List;

public class SelectorMenuItem extends LinearLayout {
	private Context mContext;

	private TextView sortNameText;
	private TextView selectorTextView;
	private ImageButton selectorLeft;
	private ImageButton selectorRight;

	private LayoutInflater mInflater;

	// 选择横向的中间位置
	private int position = 0;

	/**
	 * Holds the display name set by the latest getInfo call and read just after it.
	 */
	private String urlName;

	private ImageView sourceHotIcon;
	private ImageView sourceHdIcon;

	public static final int D_LEFT = 0;
	public static final int D_RIGHT = 1;

	public SelectorMenuItem(Context context) {
		super(context);
		mContext = context;
		getViews();
	}

	public SelectorMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		getViews();
	}

	private void getViews() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.media_menu_item, this);
		sortNameText = (TextView) findViewById(R.id.sort_name);
		selectorTextView = (TextView) findViewById(R.id.selector_name);
		selectorLeft = (ImageButton) findViewById(R.id.selector_left);
		selectorRight = (ImageButton) findViewById(R.id.selector_right);
		sourceHotIcon = (ImageView) findViewById(R.id.source_hot_icon);
		sourceHdIcon = (ImageView) findViewById(R.id.source_hd_icon);

		// Being focusable lets D-pad navigation focus rows; the focused row's choice turns yellow
		// and the others white.
		setFocusable(true);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setTextColor(Color.YELLOW);
				} else {
					setTextColor(Color.WHITE);
				}
			}
		});

	}

	/**
	 * Calls the listener once with the choice view instead of storing it; each click handler calls
	 * it again after changing the choice, and a null listener throws.
	 */
	private void setOnSelectorListener(OnSelectorListener osl) {
		osl.onSelector(selectorTextView);
	}

	/**
	 * 
	 * @param sortName
	 *            最左边的Title名
	 * @param selectorNames
	 *            具体项的名字
	 * @param position
	 *            默认的具体条目位置
	 * @param osl
	 *            具体项点击后执行操作的监听器
	 */
	public void initSelectorMenuItem(String sortName, String[] selectorNames,
			int position, OnSelectorListener osl) {
		// position must be a valid index into selectorNames, otherwise setText throws.
		this.position = position;
		sortNameText.setText(sortName);
		selectorTextView.setText(selectorNames[this.position]);
		setOnSelectorListener(osl);

		// Wraps at both ends: with three names, left from 0 goes to 2 and right from 2 goes to 0.
		// Calling init again replaces these listeners.
		selectorLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SelectorMenuItem.this.position == 0) {
					SelectorMenuItem.this.position = selectorNames.length - 1;
					selectorTextView
							.setText(selectorNames[SelectorMenuItem.this.position]);
				} else {
					SelectorMenuItem.this.position--;
					selectorTextView
							.setText(selectorNames[SelectorMenuItem.this.position]);
				}
				setOnSelectorListener(osl);
			}
		});
		selectorRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SelectorMenuItem.this.position == (selectorNames.length - 1)) {
					SelectorMenuItem.this.position = 0;
					selectorTextView
							.setText(selectorNames[SelectorMenuItem.this.position]);
				} else {
					SelectorMenuItem.this.position++;
					selectorTextView
							.setText(selectorNames[SelectorMenuItem.this.position]);
				}
				setOnSelectorListener(osl);
			}
		});
	}

	public void initSelectorMenuItem(final String sortName,
			final List<String> infos, int nowLine, final OnSelectorListener osl) {

		// getInfo must run before setText because it sets urlName; for nowLine 0 and a name X the
		// text reads "1:X". The view id is set to the index.
		this.position = nowLine;
		getInfo(infos, position);
		selectorTextView.setId(position);
		selectorTextView.setText(Integer.toString(position + 1) + ":"
				+ urlName);
		selectorTextView.setTag(infos.get(position));

		sortNameText.setText(sortName);

		setOnSelectorListener(osl);

		selectorLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SelectorMenuItem.this.position == 0) {
					SelectorMenuItem.this.position = infos.size() - 1;
				} else {
					SelectorMenuItem.this.position--;
				}
				getInfo(infos, SelectorMenuItem.this.position);

				selectorTextView.setId(SelectorMenuItem.this.position);
				selectorTextView.setText(Integer
						.toString(SelectorMenuItem.this.position + 1)
						+ ":"
						+ urlName);
				selectorTextView.setTag(infos
						.get(SelectorMenuItem.this.position));
				setOnSelectorListener(osl);
			}
		});

		selectorRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SelectorMenuItem.this.position == (infos.size() - 1)) {
					SelectorMenuItem.this.position = 0;
				} else {
					SelectorMenuItem.this.position++;
				}
				getInfo(infos, SelectorMenuItem.this.position);

				selectorTextView.setId(SelectorMenuItem.this.position);
				selectorTextView.setText(Integer
						.toString(SelectorMenuItem.this.position + 1)
						+ ":"
						+ urlName);
				selectorTextView.setTag(infos
						.get(SelectorMenuItem.this.position));
				setOnSelectorListener(osl);
			}
		});
	}

	/**
	 * whichName is called first, and the icons then follow whatever SourceName.mHd and mHot hold
	 * after that call.
	 */
	private void getInfo(List<String> infos, int position) {
		urlName = SourceName.whichName(infos.get(position));
		if (SourceName.mHd)
			sourceHdIcon.setVisibility(View.VISIBLE);
		else
			sourceHdIcon.setVisibility(View.GONE);
		if (SourceName.mHot)
			sourceHotIcon.setVisibility(View.VISIBLE);
		else
			sourceHotIcon.setVisibility(View.GONE);
	}

	public TextView getTextView() {
		return selectorTextView;
	}

	/**
	 * Simulates a button click. Exceptions from it are swallowed, so a failure makes the key press
	 * do nothing, and an unknown direction is ignored.
	 */
	@SuppressLint("NewApi")
	public void callOnClick(int direction) {
		switch (direction) {
		case D_LEFT:
			try {
				selectorLeft.callOnClick();
			} catch (Exception e) {
			}
			break;
		case D_RIGHT:
			try {
				selectorRight.callOnClick();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	private void setTextColor(int textColor) {
		selectorTextView.setTextColor(textColor);
	}

	public interface OnSelectorListener {
		public void onSelector(TextView selectorTextView);
	}
}
