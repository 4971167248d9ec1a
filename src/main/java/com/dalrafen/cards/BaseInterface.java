/*
 * Contract for a player card that can be shown, hidden, queried and given media to play.
 */
package com.dalrafen.cards;

import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;

public interface BaseInterface {
	public void showView();
	
	public void hideView();
	
	public Boolean isShow();
	
	public MediaCache.MediaType isType();
	
	public void playView(MediaInfo mediaInfo);
	
	
	interface OnEventListener{
		/**
		 * Callers pass the boolean result back from player callbacks.
		 */
		public boolean onEvent(int code,String msg);
	}
	
}
