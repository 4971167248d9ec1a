/*
 * Stand-in for the Vitamio video library (io.vov.vitamio, a native ARM video renderer that no
 * registry serves here): its player. Only the members the app calls.
 *
 * It decodes, shows and sounds nothing. prepareAsync() opens the source on a worker thread: a local
 * file (a path or file: URI) must exist, an http(s) URL must answer with a 2xx status; any other
 * source, or one that fails, is reported to the OnErrorListener. It then reads the head of the
 * source (up to 512 KB) and reports buffering start, the buffered percentage, the download rate in
 * kb/s and buffering end around the prepared event. The duration and picture size come from the
 * file's own header: an MP4 "moov" box (for a local file wherever it lies, for a network source
 * only within the head read) or FLV "onMetaData". When the header gives no duration (live streams
 * such as m3u8, other formats), the duration is 0 and the source plays until it is stopped.
 * Playing runs a clock on the main looper (SystemClock.uptimeMillis): the position advances while
 * playing, seekTo moves it, and at the end the OnCompletionListener is called. While playing, the
 * display surface is kept on. All events reach the listeners on the looper that made the player.
 */
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	private static final String TAG = "Vitamio";
	private static final int MEDIA_ERROR_UNKNOWN = 1;
	private static final int MEDIA_ERROR_IO = -1004;
	private static final int HEAD_SIZE = 512 * 1024;
	private static final int MAX_MOOV_SIZE = 16 * 1024 * 1024;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private final Handler mHandler;
	private final boolean mHardwareDecoder;
	private Uri mUri;
	private volatile boolean mReleased = false;
	private boolean mPrepared = false;
	private boolean mPlaying = false;
	private long mDuration = 0;
	private long mPosition = 0;
	private long mStartedAt = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private SurfaceHolder mSurfaceHolder;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			mPosition = mDuration;
			mPlaying = false;
			updateScreenOn();
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(MediaPlayer.this);
		}
	};

	/** preferHWDecoder only names the decoder in the log: this stand-in decodes nothing. */
	public MediaPlayer(Context ctx, boolean preferHWDecoder) {
		mHardwareDecoder = preferHWDecoder;
		Looper looper = Looper.myLooper();
		mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void setDataSource(Context context, Uri uri) {
		mUri = uri;
	}

	public void setDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		updateScreenOn();
	}

	public void prepareAsync() {
		final Uri uri = mUri;
		new Thread("Vitamio stand-in loader") {
			@Override
			public void run() {
				load(uri);
			}
		}.start();
	}

	public void start() {
		if (!mPrepared || mPlaying || mReleased)
			return;
		mPlaying = true;
		mStartedAt = SystemClock.uptimeMillis();
		scheduleCompletion();
		updateScreenOn();
	}

	public void pause() {
		if (!mPlaying)
			return;
		mPosition = getCurrentPosition();
		mPlaying = false;
		mHandler.removeCallbacks(mCompletion);
		updateScreenOn();
	}

	public void seekTo(long msec) {
		if (!mPrepared)
			return;
		if (mDuration > 0 && msec > mDuration)
			msec = mDuration;
		mPosition = Math.max(0, msec);
		if (mPlaying) {
			mStartedAt = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public long getCurrentPosition() {
		if (!mPlaying)
			return mPosition;
		long position = mPosition + SystemClock.uptimeMillis() - mStartedAt;
		return mDuration > 0 ? Math.min(position, mDuration) : position;
	}

	public long getDuration() {
		return mDuration;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/** Levels from 0 to 1. This stand-in makes no sound; it logs the levels asked for. */
	public void setVolume(float leftVolume, float rightVolume) {
		Log.i(TAG, "volume " + leftVolume + "/" + rightVolume + " for " + mUri);
	}

	/** Stops the clock and drops every event not yet delivered; the player can't be used again. */
	public void release() {
		mReleased = true;
		mPlaying = false;
		mHandler.removeCallbacksAndMessages(null);
		updateScreenOn();
		mSurfaceHolder = null;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	private void scheduleCompletion() {
		mHandler.removeCallbacks(mCompletion);
		if (mDuration > 0)
			mHandler.postAtTime(mCompletion, mStartedAt + mDuration - mPosition);
	}

	private void updateScreenOn() {
		if (mSurfaceHolder != null)
			mSurfaceHolder.setKeepScreenOn(mPlaying);
	}

	// ---- worker thread ----

	private void load(Uri uri) {
		InputStream in = null;
		HttpURLConnection connection = null;
		File file = null;
		try {
			long length;
			String scheme = uri.getScheme();
			if (scheme == null || "file".equals(scheme)) {
				file = new File(uri.getPath());
				in = new FileInputStream(file);
				length = file.length();
			} else if ("http".equals(scheme) || "https".equals(scheme)) {
				connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				int code = connection.getResponseCode();
				if (code / 100 != 2)
					throw new IOException("HTTP " + code);
				length = connection.getContentLength();
				in = connection.getInputStream();
			} else {
				throw new IOException("source not supported by the stand-in");
			}
			postInfo(MEDIA_INFO_BUFFERING_START, 0);
			byte[] head = new byte[length > 0 ? (int) Math.min(length, HEAD_SIZE) : HEAD_SIZE];
			int read = 0;
			long begin = System.nanoTime();
			while (read < head.length && !mReleased) {
				int n = in.read(head, read, head.length - read);
				if (n < 0)
					break;
				read += n;
				long millis = Math.max(1, (System.nanoTime() - begin) / 1000000);
				postBuffering((int) (100L * read / head.length));
				postInfo(MEDIA_INFO_DOWNLOAD_RATE_CHANGED, (int) (read / millis));
			}
			if (mReleased)
				return;
			postBuffering(100);
			Header header = new Header();
			byte[] moov = file != null ? readMoov(file) : null;
			if (moov != null)
				header.readMp4(moov, 0, moov.length);
			else
				header.read(head, read);
			postPrepared(header);
			postInfo(MEDIA_INFO_BUFFERING_END, 0);
		} catch (IOException e) {
			Log.w(TAG, uri + ": " + e);
			postError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				Log.w(TAG, uri + ": " + e);
			}
			if (connection != null)
				connection.disconnect();
		}
	}

	private void postInfo(final int what, final int extra) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mReleased && mOnInfoListener != null)
					mOnInfoListener.onInfo(MediaPlayer.this, what, extra);
			}
		});
	}

	private void postBuffering(final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mReleased && mOnBufferingUpdateListener != null)
					mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
			}
		});
	}

	private void postError(final int what, final int extra) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mReleased && mOnErrorListener != null)
					mOnErrorListener.onError(MediaPlayer.this, what, extra);
			}
		});
	}

	private void postPrepared(final Header header) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mReleased)
					return;
				mDuration = header.duration;
				mVideoWidth = header.width;
				mVideoHeight = header.height;
				mPrepared = true;
				Log.i(TAG, "prepared " + mUri + " (" + (mHardwareDecoder ? "hardware" : "software")
						+ " decoder): " + mDuration + " ms, " + mVideoWidth + "x" + mVideoHeight);
				if (mOnPreparedListener != null)
					mOnPreparedListener.onPrepared(MediaPlayer.this);
			}
		});
	}

	/** The whole top-level "moov" box of an MP4 file, or null when the file has none. */
	private static byte[] readMoov(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long end = raf.length();
			long pos = 0;
			while (pos + 8 <= end) {
				raf.seek(pos);
				long size = raf.readInt() & 0xffffffffL;
				int type = raf.readInt();
				if (size == 1)
					size = raf.readLong();
				else if (size == 0)
					size = end - pos;
				if (size < 8)
					return null;
				if (type == Header.MOOV) {
					if (size > MAX_MOOV_SIZE || pos + size > end)
						return null;
					byte[] moov = new byte[(int) size];
					raf.seek(pos);
					raf.readFully(moov);
					return moov;
				}
				pos += size;
			}
			return null;
		} finally {
			raf.close();
		}
	}

	/** Duration (ms) and picture size read from the start of an MP4 or FLV file; 0 when unknown. */
	private static class Header {
		static final int MOOV = fourcc("moov");
		static final int MVHD = fourcc("mvhd");
		static final int TRAK = fourcc("trak");
		static final int TKHD = fourcc("tkhd");
		long duration = 0;
		int width = 0;
		int height = 0;

		static int fourcc(String s) {
			return (s.charAt(0) << 24) | (s.charAt(1) << 16) | (s.charAt(2) << 8) | s.charAt(3);
		}

		void read(byte[] b, int len) {
			if (len >= 3 && b[0] == 'F' && b[1] == 'L' && b[2] == 'V') {
				double seconds = flvNumber(b, len, "duration");
				duration = (long) (seconds * 1000);
				width = (int) flvNumber(b, len, "width");
				height = (int) flvNumber(b, len, "height");
				return;
			}
			int moov = findBox(b, 0, len, MOOV);
			if (moov >= 0)
				readMp4(b, moov, moov + (int) u32(b, moov));
		}

		/** b[from, to) holds the moov box. */
		void readMp4(byte[] b, int from, int to) {
			int mvhd = findBox(b, from + 8, to, MVHD);
			if (mvhd >= 0 && u32(b, mvhd) >= 40) {
				boolean v1 = b[mvhd + 8] == 1;
				long timescale = u32(b, mvhd + (v1 ? 28 : 20));
				long units = v1 ? (u32(b, mvhd + 32) << 32) | u32(b, mvhd + 36) : u32(b, mvhd + 24);
				if (timescale > 0)
					duration = units * 1000 / timescale;
			}
			int trak = findBox(b, from + 8, to, TRAK);
			while (trak >= 0 && width == 0) {
				int trakEnd = trak + (int) u32(b, trak);
				int tkhd = findBox(b, trak + 8, trakEnd, TKHD);
				if (tkhd >= 0) {
					int at = tkhd + (b[tkhd + 8] == 1 ? 96 : 84);
					if (at + 8 <= tkhd + u32(b, tkhd)) {
						width = (int) (u32(b, at) >> 16);
						height = (int) (u32(b, at + 4) >> 16);
					}
				}
				trak = findBox(b, trakEnd, to, TRAK);
			}
		}

		/** Offset of the first box of the type among the boxes in b[from, to), or -1. */
		static int findBox(byte[] b, int from, int to, int type) {
			int pos = from;
			while (pos + 8 <= to) {
				long size = u32(b, pos);
				if (size < 8 || pos + size > to)
					return -1;
				if ((int) u32(b, pos + 4) == type)
					return pos;
				pos += size;
			}
			return -1;
		}

		static long u32(byte[] b, int at) {
			return ((b[at] & 0xffL) << 24) | ((b[at + 1] & 0xffL) << 16) | ((b[at + 2] & 0xffL) << 8)
					| (b[at + 3] & 0xffL);
		}

		/** The AMF0 number stored under the key in FLV onMetaData, or 0. */
		static double flvNumber(byte[] b, int len, String key) {
			int n = key.length();
			for (int i = 2; i + n + 9 <= len; i++) {
				if (b[i - 2] != 0 || b[i - 1] != n || b[i + n] != 0)
					continue;
				boolean match = true;
				for (int k = 0; k < n && match; k++)
					match = b[i + k] == key.charAt(k);
				if (match) {
					long bits = (u32(b, i + n + 1) << 32) | u32(b, i + n + 5);
					return Double.longBitsToDouble(bits);
				}
			}
			return 0;
		}
	}
}
