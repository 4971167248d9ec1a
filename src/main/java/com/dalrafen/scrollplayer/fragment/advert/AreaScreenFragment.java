/*
 * Shows scrolling media for one screen location in a ContentView, driven by AreaTaskParam
 * commands. setLocation and setIndex must be called before the fragment is created, because
 * onCreateFragment reads them once to issue its first Play command. Play builds the view on first
 * use and Next advances it. Pausing releases the view, resuming restarts scrolling, and destroying
 * the view also removes the location's media from MoreMediaCache.
 */
package com.dalrafen.scrollplayer.fragment.advert;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalrafen.scrollplayer.fragment.BaseFragment;
import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.MoreMediaCache;
import com.dalrafen.scrollplayer.view.morescreens.ContentView;

/**
 * 卷轴式分区插播广告
 *
 */
public class AreaScreenFragment extends BaseFragment {
	protected ContentView playView = null;
	private String mLocation = null;
	private int mIndex=0;
	@Override
	protected void onCreateFragment(Bundle savedInstanceState) {
		// With no cached media for mLocation, no Play is sent, no view is created and the fragment
		// stays empty.
		if (MoreMediaCache.getInstance()
				.getMediaSizeByLocation(mLocation) > 0) {
			AreaTaskParam event = new AreaTaskParam();
			event.setAreaCommand(AreaTaskParam.AreaCommand.Play);
			event.setIndex(mIndex);
			event.setLocation(mLocation);
			onExecute(event);
		}
	}

	@Override
	public void onExecute(AreaTaskParam event) {
		AreaTaskParam.AreaCommand command = event.getAreaCommand();
		String location =  event.getLocation();
		int index=event.getIndex();
		switch (command) {
		case Play:
			if (context != null&& location != null) {
				// The view is created once and reused by later Play commands, which only change
				// its location.
				if (playView == null) {
					playView = new ContentView(context);
					setContentView(playView);
				}
				playView.setLocation(location);
				// Index 0 restarts scrolling from the start; any other index is handed to play.
				if(index==0){
					playView.startScroll();
					playView.postDelayed();
				}else{
					play(index);
				}
			}
			break;
		case Next:
			playView.startScroll();
			playView.scrollNext();
			break;
		default:
			break;
		}
	}

	private void play(int index){
		// For video content the index is ignored and a playing video is restarted; otherwise
		// addScroll(index) is tried and any failure is only printed.
		if (playView.isVideo()) {
			if (playView.isVideoPlaying()) {
				playView.reStart();
			}
		} else {
			try {
				playView.addScroll(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (playView != null) {
			// Posted so the restart runs from the view's message queue after onResume returns.
			playView.post(new Runnable() {
				@Override
				public void run() {
					playView.startScroll();
					playView.postDelayed();

				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (playView != null) {
			playView.realse();
		}
	}

	@Override
	public void onRemoveAllView() {

	}

	@Override
	public void onDestroyView(){
		if(playView!=null){
			playView.realse();
		}
		if(!TextUtils.isEmpty(mLocation)){
			MoreMediaCache.getInstance().removeOneMedia(mLocation);
		}
		// Clearing the field makes a later onResume or onPause skip the released view.
		playView=null;
		super.onDestroyView();
	}

	public void  setIndex(int index){
		mIndex=index;
	}
	public  void setLocation(String location){
		this.mLocation=location;
	}
}
