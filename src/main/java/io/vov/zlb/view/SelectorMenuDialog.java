/*
 * A dialog that stacks SelectorMenuItem rows vertically with thin dividers and forwards D-pad left
 * and right presses to the focused row. initDialog must run before any key press, because
 * onKeyDown uses the layout it builds.
 */
package io.vov.zlb.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import io.vov.vitamio.demo.R;

public class SelectorMenuDialog extends Dialog {
	private Context mContext;
	private LinearLayout contentLayout;
	private View line;

	public SelectorMenuDialog(Context context) {
		super(context, R.style.SelectorMenu_Style);
		mContext = context;
	}

	public SelectorMenuDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * Each row gets height 0 and weight 1, so the rows share the dialog height equally. With three
	 * items the children are item, divider, item, divider, item, at indices 0 to 4. An empty array
	 * gives an empty layout.
	 */
	public void initDialog(SelectorMenuItem[] smis) {
		contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLp);
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		childLp.weight = 1;
		for (int i = 0; i < smis.length; i++) {
			smis[i].setLayoutParams(childLp);
			contentLayout.addView(smis[i], i * 2);
			if (i != smis.length - 1) {
				line = new View(mContext);
				// A black divider with alpha 104 of 255.
				line.setBackgroundColor(Color.argb(104, 0, 0, 0));
				line.setLayoutParams(lineLp);
				contentLayout.addView(line, i * 2 + 1);
			}
		}
		setContentView(contentLayout);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * The focused child is cast to SelectorMenuItem, which holds because the dividers are plain
	 * Views. The key still goes to super, so default handling such as Back keeps working.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (contentLayout.getFocusedChild() != null)
				((SelectorMenuItem) contentLayout.getFocusedChild())
						.callOnClick(SelectorMenuItem.D_LEFT);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (contentLayout.getFocusedChild() != null)
				((SelectorMenuItem) contentLayout.getFocusedChild())
						.callOnClick(SelectorMenuItem.D_RIGHT);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
