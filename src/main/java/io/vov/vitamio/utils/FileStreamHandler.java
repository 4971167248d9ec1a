/*
 * Downloads one HTTP resource, or every segment listed in an M3U8 playlist, into a local file, and
 * reports start, progress, failure and success to an AjaxCallBack. Download starts a thread that
 * runs DownloadFile, which calls handleResponse and then handleEntity. handleEntity's read loop
 * calls callBack, which throttles the updates and passes them to publishProgress. publishProgress
 * packs each event into a Message for the handler, which invokes the callback on the handler's
 * thread. The instance shares the callback, the mStop flag that the copy loops poll, and the time
 * of the last progress message across these calls.
 */
package io.vov.vitamio.utils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FileStreamHandler<T> {
	/**
	 * Set by DownloadFile and DownloadM3U8 and read later by the handler, so starting another
	 * download on the same instance redirects the events of any download still running.
	 */
	AjaxCallBack<T> callback;
	private static final int UPDATE_START = 1;
	private static final int UPDATE_LOADING = 2;
	private static final int UPDATE_FAILURE = 3;
	private static final int UPDATE_SUCCESS = 4;

	/**
	 * The class never resets this flag, so once setStop(true) is called, every later download on
	 * this instance stops until setStop(false) is called.
	 */
	private boolean mStop = false;

	public boolean isStop() {
		return mStop;
	}

	public void setStop(boolean isStop) {
		this.mStop = isStop;
	}

	/**
	 * Writes the response body to target and returns target. Stopping before any data is read
	 * returns quietly, while stopping partway through throws, which DownloadFile reports as a
	 * failure.
	 */
	public String handleEntity(HttpURLConnection entity, String target,
			boolean isResume) throws IOException {
		if (TextUtils.isEmpty(target) || target.trim().length() == 0) {
			throw new IOException("target  is null");
		}
		File targetFile = new File(target);
		if (!targetFile.exists()) {
			targetFile.createNewFile();
		}

		if (mStop) {
			throw new IOException("user stop download thread");
		}

		long current = 0;
		FileOutputStream os;
		// On resume, current starts at the bytes already on disk, so progress covers the whole
		// file: a 400-byte partial file plus a Content-Length of 600 gives count 1000, and
		// progress starts at 400.
		if (isResume) {
			current = targetFile.length();
			os = new FileOutputStream(target, true);
		} else
			os = new FileOutputStream(target);

		if (mStop) {
			os.flush();
			os.close();
			return target;
		}
		InputStream input = null;
		try {
		input = entity.getInputStream();
		long count = current + entity.getContentLength();
		// current >= count holds exactly when getContentLength() is 0 or -1, so nothing is read in
		// that case.
		if (current >= count || mStop) {
			input.close();
			os.flush();
			os.close();
			return target;
		}
		byte buffer[] = new byte[1024];
		int readLen = 0;
		time = SystemClock.uptimeMillis();
		// The loop ends when a stop is requested, when count bytes are written, or when read
		// returns 0 or -1.
		while ((!mStop) && (current < count)
				&& ((readLen = input.read(buffer, 0, 1024)) > 0)) {
			os.write(buffer, 0, readLen);
			current += readLen;
			callBack(count, current, false);
		}
		// Passing true bypasses the rate limit so the final byte count always reaches onLoading,
		// provided the callback wants progress.
		callBack(count, current, true);

		input.close();
		os.flush();
		os.close();
		// Only a stop that leaves the file short throws; a stop that lands exactly on count still
		// counts as success.
		if (mStop && (current < count)) {
			throw new IOException("user stop download thread");
		}
		} finally {
			if (input != null)
				input.close();
			os.close();
		}
		return target;
	}

	/**
	 * Uptime in milliseconds of the last progress message sent, used by callBack for throttling.
	 */
	private long time;

	/**
	 * Sends a loading update at most once per callback.getRate() milliseconds: with a rate of 500,
	 * reads at 100, 300 and 600 ms after time produce one message, at 600, and time then moves to
	 * 600.
	 */
	public void callBack(long count, long current, boolean mustNoticeUI) {
		if (callback != null && callback.isProgress()) {
			if (mustNoticeUI) {
				publishProgress(UPDATE_LOADING, count, current, null);
				return;
			}
			long thisTime = SystemClock.uptimeMillis();
			if (thisTime - time >= callback.getRate()) {
				time = thisTime;
				publishProgress(UPDATE_LOADING, count, current, null);
			}
		}
	}

	/**
	 * Puts either count and current or msg into the bundle. The handler reads all three keys, so
	 * absent longs arrive as 0 and an absent msg as null.
	 */
	public void publishProgress(int type, long count, long current, String msg) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what = type;
		if (msg == null) {
			bundle.putLong("count", count);
			bundle.putLong("current", current);
		} else {
			bundle.putString("msg", msg);
		}
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Decides the outcome from the content length first and the status code second. So a 416 on
	 * resume with a non-positive length is reported as a failure, not as complete.
	 */
	public void handleResponse(HttpURLConnection entity, final String targetUrl,
			Boolean isResume) throws IOException {
		int code = entity.getResponseCode();
		if (entity.getContentLength() <= 0) {
			publishProgress(UPDATE_FAILURE, 0, 0, "lenth -1");
		} else if (entity.getContentLength() > FileUtils.getAvailaleSize()) {
			publishProgress(UPDATE_FAILURE, 0, 0, "sd内存不足");
		} else if (code >= 300) {// 断点续传时返回416，视为文件已下载完成
			String errorMsg = "response status error code:" + code;
			if (code == 416 && isResume) {
				errorMsg = targetUrl;
				publishProgress(UPDATE_SUCCESS, 0, 0, errorMsg);
			} else
				publishProgress(UPDATE_FAILURE, 0, 0, errorMsg);

		} else {
			// Restarts the throttle clock so the first progress message waits a full rate interval
			// from here.
			time = SystemClock.uptimeMillis();
			if (targetUrl != null) {
				handleEntity(entity, targetUrl, isResume);
			}
			// Reached only if handleEntity returns normally; its IOExceptions propagate to
			// DownloadFile, which reports them as a failure instead.
			publishProgress(UPDATE_SUCCESS, 0, 0, targetUrl);
		}

	}

	/**
	 * Returns at once; results arrive only through the callback, and setStop is the only way to
	 * end the download early.
	 */
	public void Download(final String url, final String targetUrl,
			final Boolean isResume, final AjaxCallBack<T> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownloadFile(url, targetUrl, isResume, callback);
			}
		}).start();
	}

	public void DownloadFile(String url, final String targetUrl,
			Boolean isResume, AjaxCallBack<T> callback) {
		this.callback = callback;
		HttpURLConnection con = null;
		try {
			publishProgress(UPDATE_START, 0, 0, null);
			// isResume is unboxed here, so a null Boolean throws NullPointerException. A fresh
			// download deletes the old file so that handleEntity recreates it empty.
			if (!isResume) {
				File f = new File(targetUrl);
				if (f.exists()) {
					f.delete();
				}
			}
			// This is a process-wide system property and affects other HTTP connections in the
			// app.
			System.setProperty("http.keepAlive", "false");
			URL realUrl = new URL(url);
			con = (HttpURLConnection) realUrl.openConnection();
			con.setConnectTimeout(60 * 1000);
			con.setReadTimeout(60 * 1000);
			con.setRequestMethod("GET");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setUseCaches(false);
			// Asks only for the missing tail: a 400-byte partial file sends "bytes=400-". An empty
			// or absent file sends no Range header and receives the whole body.
			if (isResume && targetUrl != null) {
				File downloadFile = new File(targetUrl);
				long fileLen = 0;
				if (downloadFile.isFile() && downloadFile.exists()) {
					fileLen = downloadFile.length();
				}
				if (fileLen > 0)
					con.setRequestProperty("Range", "bytes=" + fileLen + "-");
			}
			handleResponse(con, targetUrl, isResume);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			publishProgress(UPDATE_FAILURE, 0, 0, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			publishProgress(UPDATE_FAILURE, 0, 0, e.toString());
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Fetches the playlist, then downloads each entry in order and appends it to one file at
	 * targetUrl. Progress counts segments, not bytes.
	 */
	public void DownloadM3U8(String MediaID, final String targetUrl,
			final AjaxCallBack<T> callback) {
		this.callback = callback;
		try {
			publishProgress(UPDATE_START, 0, 0, null);
			String m3u8url = MediaID;
			ArrayList<String> m3u8 = downloadM3u8(m3u8url);

			OutputStream outStream = new FileOutputStream(targetUrl);

			HttpURLConnection con = null;
			InputStream in = null;
			try {
			time = SystemClock.uptimeMillis();

			for (int i = 0; i < m3u8.size(); i++) {
				if (mStop) {
					throw new IOException("user stop download thread");
				}

				// Entries are resolved against the playlist URL, so a relative name such as
				// seg1.ts takes the playlist's directory, while an absolute entry is used
				// unchanged.
				URL url = new URL(new URL(m3u8url), m3u8.get(i));
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(60 * 1000);
				con.setReadTimeout(60 * 1000);
				con.setRequestMethod("GET");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setUseCaches(false);
				in = con.getInputStream();
				saveStream2File(in, outStream);
				con.disconnect();
				// Progress is throttled and is not forced after the last segment, so the final
				// count may never be shown before the success event.
				callBack(m3u8.size(), i + 1, false);
			}

			if (outStream != null) {
				outStream.flush();
				outStream.close();
			}
			} finally {
				if (con != null)
					con.disconnect();
				outStream.close();
			}
			// An empty playlist leaves an empty file and still reports success.
			publishProgress(UPDATE_SUCCESS, 0, 0, targetUrl);

		} catch (IOException e) {
			e.printStackTrace();
			publishProgress(UPDATE_FAILURE, 0, 0, e.toString());
		} catch (InterruptedException e) {
			e.printStackTrace();
			publishProgress(UPDATE_FAILURE, 0, 0, e.toString());
		}

	}

	/**
	 * Returns every non-empty line that does not start with '#', untrimmed and in file order.
	 * Thread.interrupted() clears the interrupt flag when it aborts the read.
	 */
	public static ArrayList<String> downloadM3u8(String url) throws IOException,
			InterruptedException {
		URL mU = new URL(url);
		BufferedReader br = new BufferedReader(new InputStreamReader(
				mU.openStream(), "utf-8"));
		String line = null;

		ArrayList<String> urls = new ArrayList<String>();
		try {
		while ((line = br.readLine()) != null) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			if (!line.startsWith("#") && line.length() > 0) {
				urls.add(line);
			}
		}
		} finally {
			br.close();
		}
		return urls;
	}

	/**
	 * Copies in 200 KB chunks. Each read happens before mStop is checked, so one chunk read after
	 * a stop is dropped, and the stop surfaces as an IOException once the input is closed.
	 */
	private void saveStream2File(InputStream in, OutputStream outStream)
			throws IOException {
		byte[] buffer = new byte[200 * 1024];
		int len;

		try {
		while ((len = in.read(buffer)) != -1 && !mStop) {
			outStream.write(buffer, 0, len);
		}
		} finally {
			in.close();
		}

		if (mStop) {
			throw new IOException("user stop download thread");
		}

		if (in != null) {
			in.close();
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates this object, and callbacks run on that thread. The creating thread must therefore
	 * have a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String text = msg.getData().getString("msg");
			Long count = msg.getData().getLong("count");
			Long current = msg.getData().getLong("current");
			switch (msg.what) {
			case UPDATE_START:
				if (callback != null)
					callback.onStart();
				break;
			case UPDATE_FAILURE:
				if (callback != null)
					callback.onFailure(text);
				break;
			case UPDATE_LOADING:
				if (callback != null)
					callback.onLoading(count, current);
				break;
			case UPDATE_SUCCESS:
				if (callback != null)
					callback.onSuccess(text);
				break;
			default:
				break;
			}
		}
	};

}
