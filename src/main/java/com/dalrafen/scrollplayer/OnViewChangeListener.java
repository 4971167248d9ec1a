/*
 * Callback that is given an int when a view changes.
 */
package com.dalrafen.scrollplayer;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
