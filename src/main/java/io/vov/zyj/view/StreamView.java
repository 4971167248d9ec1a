package io.vov.zyj.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * The video surface of PlayVideoView. setVideoURI opens the source at once in a new Vitamio player
 * and plays it as soon as it is prepared (pause() before that keeps it paused); the surface is
 * handed to the player whenever it exists. The listeners stay set across sources.
 */
public class StreamView extends SurfaceView implements SurfaceHolder.Callback {

	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private boolean mHardwareDecoder = false;
	private boolean mPrepared = false;
	private boolean mPlayWhenPrepared = true;
	private long mSeekWhenPrepared = 0;
	/** 0 full screen, 1 original size, 2 4:3, 3 16:9. */
	private int mRatio = 0;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mPrepared = true;
			setLayout();
			if (mSeekWhenPrepared > 0)
				mp.seekTo(mSeekWhenPrepared);
			mSeekWhenPrepared = 0;
			if (mPlayWhenPrepared)
				mp.start();
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// The failed player is let go; a retry opens a new one through setVideoURI.
			release();
			return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}
	};

	public StreamView(Context context) {
		this(context, null);
	}

	public StreamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		getHolder().addCallback(this);
	}

	/** Used by the next setVideoURI. */
	public void setHardwareDecoder(Boolean hardware) {
		mHardwareDecoder = hardware;
	}

	public void setVideoURI(Uri uri) {
		release();
		mPlayWhenPrepared = true;
		mSeekWhenPrepared = 0;
		mMediaPlayer = new MediaPlayer(mContext, mHardwareDecoder);
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		if (mSurfaceHolder != null)
			mMediaPlayer.setDisplay(mSurfaceHolder);
		mMediaPlayer.setDataSource(mContext, uri);
		mMediaPlayer.prepareAsync();
	}

	public void stopPlayback() {
		release();
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	public void start() {
		mPlayWhenPrepared = true;
		if (mPrepared)
			mMediaPlayer.start();
	}

	public void pause() {
		mPlayWhenPrepared = false;
		if (mPrepared)
			mMediaPlayer.pause();
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	/** In ms; 0 until prepared and for a live stream. */
	public long getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
	}

	/**
	 * Before the source is prepared the position is kept and sought to once it is; setVideoURI
	 * starts a source at 0.
	 */
	public void seekTo(long msec) {
		if (mPrepared)
			mMediaPlayer.seekTo(msec);
		else
			mSeekWhenPrepared = msec;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		if (mMediaPlayer != null)
			mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	/** 0 full screen, 1 original size, 2 4:3, 3 16:9. */
	public void changeRatio(int ratio) {
		mRatio = ratio;
		setLayout();
	}

	/**
	 * Sizes the view in its parent for the current ratio: full screen fills it; the others keep
	 * their aspect, as large as fits, centred. Original size keeps the picture's own size when it
	 * fits, and fills the parent while the picture size is unknown.
	 */
	public void setLayout() {
		View parent = (View) getParent();
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (parent == null || lp == null)
			return;
		int pw = parent.getWidth();
		int ph = parent.getHeight();
		if (pw == 0 || ph == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			pw = dm.widthPixels;
			ph = dm.heightPixels;
		}
		int vw = mPrepared ? mMediaPlayer.getVideoWidth() : 0;
		int vh = mPrepared ? mMediaPlayer.getVideoHeight() : 0;
		float aspect = 0;
		if (mRatio == 1 && vw > 0 && vh > 0)
			aspect = (float) vw / vh;
		else if (mRatio == 2)
			aspect = 4f / 3;
		else if (mRatio == 3)
			aspect = 16f / 9;

		if (aspect == 0) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (mRatio == 1 && vw <= pw && vh <= ph) {
			lp.width = vw;
			lp.height = vh;
		} else if ((float) pw / ph > aspect) {
			lp.height = ph;
			lp.width = (int) (ph * aspect);
		} else {
			lp.width = pw;
			lp.height = (int) (pw / aspect);
		}
		if (lp instanceof RelativeLayout.LayoutParams)
			((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null)
			mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null)
			mMediaPlayer.setDisplay(null);
	}
}
