/*
 * Chooses the window flags LaucherViewManager.show applies: focusable or not.
 */
package com.android.view.laucherview;

public enum Type {

	AUTO_FOCUS,
	NOT_FOCUS;
	
}
