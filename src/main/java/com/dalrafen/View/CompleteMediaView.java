/*
 * Hosts at most one video player view at a time, kept in oldview. play tears down the previous
 * view, builds a PlayVideoView for the media type, adds it, starts it with the slide direction and
 * attaches the listener. Most control methods just cast oldview to PlayVideoView and forward the
 * call. They therefore need a prior play, or they throw NullPointerException.
 */
package com.dalrafen.View;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.cards.BaseView;
import com.dalrafen.cards.PlayVideoView;

public class CompleteMediaView extends RelativeLayout {
	
	Context cxt;

	public CompleteMediaView(Context context) {
		super(context);
		cxt=context;
	}

	public BaseView oldview;
	public Boolean isEmpty(){
		if(oldview==null)
		return true;
		else
		return false;
	}
	
	/**
	 * Both arguments are ignored, and unlike DelayMediaView.clear there is no out-animation.
	 * oldview is not reset, so isEmpty still returns false afterwards.
	 */
	public void clear(BaseView.Direction direction,MediaInfo info){
		
		if(oldview!=null){
			 oldview.remove();
			 this.removeView(oldview);
		}
		
	}
	
	public void clear()
	{
		// Acts only while visible and then hides the view, so repeated calls do nothing until it
		// is shown again.
		if(getVisibility()==View.VISIBLE)
		{
			if(oldview!=null){
				 oldview.remove();
				 this.removeView(oldview);
			}
			setVisibility(View.INVISIBLE);
		}
	}
	
	
	public void play(BaseView.Direction direction,MediaInfo info,BaseView.OnEventListener l){
		clear(direction,info);
		MediaCache.MediaType type=info.getType();
			// Every media type gets a PlayVideoView, with the type passed on for it to handle.
			oldview=new PlayVideoView(cxt,type);
			addView(oldview);
			oldview.playView(info,direction);
			oldview.setOnEventListener(l);
	}
	
	
	public MediaCache.MediaType getType(){
		// null until play has run.
		return oldview!=null?oldview.isType():null;
	}
	
	public void initLayoutParams(){
		
		RelativeLayout.LayoutParams parm=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parm.addRule(RelativeLayout.CENTER_IN_PARENT);
		parm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.setLayoutParams(parm);
	}
	
	public void goRight(){
		((PlayVideoView)oldview).seekPlus();
	}
	public void goLeft(){
		
		((PlayVideoView)oldview).seekMute();
	}
	
	public Boolean isPlaying(){
		return ((PlayVideoView)oldview).isPlaying();
	}
	public void realse(){
		// Releases the player but leaves it attached and still referenced, unlike clear.
		if(oldview!=null)
			oldview.remove();
	}
	
	public void setLayout()
	{
		((PlayVideoView)oldview).setLayout();
	}
	
	public void showSelectorMenuDialog(){
		((PlayVideoView)oldview).showSelectorMenuDialog();
	}
	
	public void minChannel()
	{
		((PlayVideoView)oldview).minChannel();
	}

	public void addChannel()
	{
		((PlayVideoView)oldview).addChannel();	
	}
	
	public void dismissSmd() {
		((PlayVideoView)oldview).dismissSmd();
	}
	
	public Boolean isMediaControllerShowing(){
		return ((PlayVideoView)oldview).isMediaControllerShowing();
	}
	public void hideMediaController()
	{
		((PlayVideoView)oldview).hideMediaController();
	}
	
	public void toggleControl()
	{
		((PlayVideoView)oldview).toggleControl();
	}

}
