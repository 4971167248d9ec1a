/*
 * Plays one audio file behind a static music icon. playView schedules NatviePlay's runnable for
 * one second later and starts the entry animation. When it runs, the runnable releases any earlier
 * player, prepares a new one from the item's path and reports problems through mOnEventListener.
 * Events are 0 with an error message when the file cannot play, which also drops the item from
 * MediaCache, and 1 when playback completes. release cancels a pending start and frees the player,
 * and recycleView relies on it.
 */
package com.dalrafen.cards;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.R;

public class PlaySoundView extends BaseView{
	Context cxt;
	ImageView view;
	private MediaPlayer mediaPlayer ;
    /**
     * The pending start task is kept so release can cancel it before it fires.
     */
    Runnable run;
	public PlaySoundView(Context context) {
		super(context);
		cxt=context;
		view=new ImageView(context);
		this.addView(view);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(params);
		view.setImageResource(R.drawable.music2);
		RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(mparams);
	}

	@Override
	public void playView(MediaInfo info, Direction d) {
		NatviePlay(info);
		showInAnimation(d);
	}

	@Override
	public MediaCache.MediaType isType() {
		return MediaCache.MediaType.Sound;
	}

	@Override
	public void recycleView() {
        release();
	}
	/**
	 * prepare() here is synchronous, so a bad path or unreadable file throws into the catch below.
	 */
	private void NatviePlay(final MediaInfo info){
        run = new Runnable() {
            @Override
            public void run() {
                try{
                    // Freeing the previous player first ensures only one MediaPlayer exists per
                    // view even if playView is called again.
                    release();
                    mediaPlayer= new MediaPlayer();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(info.getPath());
                    mediaPlayer.prepare();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            MediaCache.getInstance().deleteNow();
                            MediaCache.getInstance().removeNow();
                            if (mOnEventListener!=null)
                            mOnEventListener.onEvent(0,getResources().getString(R.string.cant_play_sound));
                            // Returning false from onError makes MediaPlayer also call the
                            // completion listener, so an error can be followed by an event 1.
                            return false;
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            LogUtil.i("complete");
                            if (mOnEventListener!=null)
                            mOnEventListener.onEvent(1,"complete");
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    if (mOnEventListener!=null){
                        // The failed item is dropped from the cache only when a listener is set.
                        MediaCache.getInstance().deleteNow();
                        MediaCache.getInstance().removeNow();
                        mOnEventListener.onEvent(0,getResources().getString(R.string.cant_play_sound));
                    }

                }
            }
        };
        // The one-second delay lets the entry animation start before audio loads; calling release
        // in this window cancels playback entirely.
        postDelayed(run,1000);
	}
	public void pause(){
        if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }
    public void stop(){
        if (mediaPlayer!=null){
            // After stop() a MediaPlayer cannot start again until it is prepared, so prepare is
            // called right away.
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public void release(){
        if(run!=null){
            // Cancelling the pending runnable first ensures a scheduled start cannot create a new
            // player after release.
            removeCallbacks(run);
        }
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
}
