/*
 * Plays an audio file behind a centred music icon. playView schedules a runnable that, one second
 * later, releases any earlier MediaPlayer, builds a new one for the file and prepares it
 * synchronously. Player or setup failures drop the current entry from MediaCache and report event
 * 0 with a localized message, while finished playback reports event 1. release cancels the pending
 * runnable and frees the player, and recycleView relies on it.
 */
package com.dalrafen.scrollplayer.view.cards;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;

public class PlaySoundView extends BaseView {
	private ImageView view;
	private MediaPlayer mediaPlayer;
	/**
	 * Pending start task, kept so release can remove it if the card goes away before the
	 * one-second delay ends.
	 */
	Runnable run;

	public PlaySoundView(Context context) {
		super(context);
		view = new ImageView(context);
		addView(view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(params);
		view.setImageResource(R.drawable.music2);

		RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(mparams);

	}

	@Override
	public void playView(final MediaInfo info, BaseView.Direction direction) {
		NatviePlay(info);
		showInAnimation(direction);
	}

	@Override
	public MediaCache.MediaType isType() {
		return MediaCache.MediaType.Sound;

	}

	private void NatviePlay(final MediaInfo info) {
		run = new Runnable() {
			@Override
			public void run() {
				try {

					// Frees any player left from an earlier play before a new one is made;
					// removing the currently running task itself has no effect.
					release();
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(info.getPath());
					mediaPlayer.prepare();
					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mediaPlayer.start();
								}
							});
					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							MediaCache.getInstance().deleteNow();
							MediaCache.getInstance().removeNow();
							if (mOnEventListener != null)
								mOnEventListener.onEvent(
										0,
										getResources().getString(
												R.string.cant_play_sound));
							// Returning true marks the error as handled, so MediaPlayer does not
							// go on to call the completion listener.
							return true;
						}
					});
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									if (mOnEventListener != null)
										mOnEventListener.onEvent(
												1,
												"complete");

								}
							});

				} catch (Exception e) {
					e.printStackTrace();
					if (mOnEventListener != null) {
						MediaCache.getInstance().deleteNow();
						MediaCache.getInstance().removeNow();
						mOnEventListener.onEvent(
								0,
								getResources().getString(
										R.string.cant_play_sound));
					}
				}

			}
		};
		// playback starts one second after the view is shown
		postDelayed(run, 1000);
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();

	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			try {
				// MediaPlayer must be prepared again after stop before it can be started, so this
				// leaves the player ready for a later start.
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		if (run != null)
			removeCallbacks(run);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	@Override
	public void recycleView() {
		release();
	}

}
