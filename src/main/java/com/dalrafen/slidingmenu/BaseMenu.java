/*
 * Abstract LinearLayout base for menus that only hands its context to the layout.
 */
package com.dalrafen.slidingmenu;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BaseMenu extends LinearLayout {

	public BaseMenu(Context context) {
		super(context);
	}
	
}
