/*
 * Downloads a URL into a local file, optionally resuming from the file's current length, and
 * reports progress and failures as broadcasts. DownloadFile and DownloadFileByPno configure the
 * connection, handleResponse checks status, size and free space and maps the MIME type to an
 * extension, and handleEntity streams the body while callBack throttles progress.
 * DownloadFileByPno downloads to a temporary .bak file and then moves it into the media directory.
 * The volatile mStop flag, set through setStop, ends a transfer between reads.
 */
package com.dalrafen.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.UITaskData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class DownloadManager {

	private volatile boolean mStop = false;
	/**
	 * Milliseconds between throttled progress broadcasts; the locals named rate in callBack are
	 * percentages that shadow it.
	 */
	private int rate = 1000;
	private long time;

	public boolean isStop() {
		return mStop;
	}

	public void setStop(boolean isStop) {
		this.mStop = isStop;
	}

	
	public void publishProgress(UITaskData.UICommands type,String msg,int  countPos) {
		MessageBroadcastReceiver.sendBroadcast(type, msg, String.valueOf(countPos));
	}

	/**
	 * Returns true only when handleResponse finished without an exception; otherwise the exception
	 * text is broadcast as UPDATE_FAILURE and false is returned.
	 */
	public Boolean DownloadFile(String url, String targetUrl, Boolean isResume) {
		Boolean result = false;
		try {
			if (!isResume) {
				File f = new File(targetUrl);
				if (f.exists()) {
					f.delete();
				}
			}

			// A process-wide property, so it disables HTTP connection reuse for every later
			// connection, not just this one.
			System.setProperty("http.keepAlive", "false");
			URL urlx = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urlx.openConnection();
			con.setConnectTimeout(60000);
			con.setReadTimeout(60000);
			con.setRequestMethod("GET");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setUseCaches(false);
			// if resume, set the range
			if (isResume && targetUrl != null) {
				File downloadFile = new File(targetUrl);
				long fileLen = 0;
				if (downloadFile.isFile() && downloadFile.exists()) {
					fileLen = downloadFile.length();
				}
				// A 4000-byte partial file sends Range bytes=4000-; an empty or missing file sends
				// no Range, and the whole body is fetched.
				if (fileLen > 0) {
					con.setRequestProperty("Range", "bytes=" + fileLen + "-");
				}
			}
			handleResponse(con, targetUrl, true);
			result = true;
		} catch (Exception e2) {
			e2.printStackTrace();
			publishProgress(UITaskData.UICommands.UPDATE_FAILURE,e2.toString(),0);
		}
		return result;
	}

	/**
	 * Returns Media_DIR/<pno>.<extension>, or null on any failure. An unknown MIME type with no
	 * lastname gives a null extension, which concatenation writes as the text null.
	 */
	public String DownloadFileByPno(String url, String pno, Boolean isResume,
			String lastname) {
		 String[] strs = new String[] {  "q", "w", "e",  
         "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g",  
         "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m" };
		 // Fallback name used only when pno is null: a number from 0 to 9998 plus one of the 26
		 // letters, e.g. 42k.
		 String pnoI = new Random().nextInt(9999) + strs[new Random().nextInt(26)];
		if(pno==null)
			pno=pnoI;
		String targetUrl = AppConfig.getInstance().Temp_DIR + "/" + pno+".bak";
		String s=null;
		try {
			checkFileName(pno);
			checkFileName(pno + ".bak");
			if (!isResume) {
				File f = new File(targetUrl);
				if (f.exists()) {
					f.delete();
				}
			}

			System.setProperty("http.keepAlive", "false");
			URL urlx = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urlx.openConnection();
			con.setConnectTimeout(60000);
			con.setReadTimeout(60000);
			con.setRequestMethod("GET");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setUseCaches(false);
			// if resume, set the range
			if (isResume && targetUrl != null) {
				File downloadFile = new File(targetUrl);
				long fileLen = 0;
				if (downloadFile.isFile() && downloadFile.exists()) {
					fileLen = downloadFile.length();
				}
				if (fileLen > 0) {
					con.setRequestProperty("Range", "bytes=" + fileLen + "-");
				}
			}
			String result = handleResponse(con, targetUrl, true);
			if(lastname!=null)
				result = lastname;
			
			checkFileName(pno + "." + result);
			s = AppConfig.getInstance().Media_DIR + "/" + pno + "."+result;
			FileUtil.deleteFiles(AppConfig.getInstance().Media_DIR, pno);
			if(!FileUtil.renameFile(targetUrl,s))
				s=null;
		} catch (Exception e2) {
			e2.printStackTrace();
			publishProgress(UITaskData.UICommands.UPDATE_FAILURE,e2.toString(),0);
			s=null;
		}
		return s;
	}

	/**
	 * A response other than 206 or 416 with a length of 100 or less, including unknown (-1), is
	 * rejected, and so is one larger than the free space. A 416 while resuming passes without
	 * writing anything. Returns the extension, which may be null.
	 */
	public String handleResponse(HttpURLConnection entity, String targetUrl,
			Boolean isResume) throws IOException {

		int code = entity.getResponseCode();
		LogUtil.i("type:" + entity.getContentType());
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String type = mimeTypeMap.getExtensionFromMimeType(entity
				.getContentType());
		if (code != HttpURLConnection.HTTP_PARTIAL && code != 416 && entity.getContentLength() <= 100) {
			throw new IOException("资源不存在");
		} else if (entity.getContentLength() > FileUtil.getAvailaleSize()) {
			throw new IOException("内存不足");
		} else if (code >= 300) {
			String errorMsg = "response status error code:" + code;
			if (code == 416 && isResume) {
			} else {
				throw new IOException(errorMsg);
			}
		} else {
			time = SystemClock.uptimeMillis();
			if (targetUrl != null) {
				handleEntity(entity, targetUrl, isResume);
			}

		}

		return type;

	}

	/**
	 * count is the expected final size, so a 4000-byte file plus a 6000-byte partial body gives
	 * 10000. A stop before the output file opens throws, one seen just after returns target
	 * without error, and one during the loop throws only if bytes are missing.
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
		if (isResume) {
			current = targetFile.length();
			os = new FileOutputStream(target, true);
		} else {
			os = new FileOutputStream(target);
		}
		InputStream input = null;
		try {
		if (mStop) {
			return target;
		}
		input = entity.getInputStream();
		long count = entity.getContentLength() + current;
		if (current >= count || mStop) {
			return target;
		}
		byte[] buffer = new byte[1024];
		time = SystemClock.uptimeMillis();
		int readLen = 0;
		while (!mStop && current < count && (readLen = input.read(buffer, 0,
				1024)) > 0) {
			os.write(buffer, 0, readLen);
			current += readLen;
			callBack(count, current, false);
		}

		callBack(count, current, true);
		os.flush();
		os.close();
		if (mStop && current < count) {
			throw new IOException("user stop download thread");
		}
		} finally {
			os.close();
			if (input != null) {
				input.close();
			}
		}

		return target;
	}

	/**
	 * Rejects separators and the names . and .., so the name can only refer to an entry directly
	 * inside its directory.
	 */
	private static void checkFileName(String name) throws IOException {
		if (name.indexOf('/') >= 0 || name.indexOf(File.separatorChar) >= 0
				|| ".".equals(name) || "..".equals(name)) {
			throw new IOException("invalid file name: " + name);
		}
	}

	/**
	 * In-loop calls broadcast at most once per rate milliseconds, as current*100/count and only
	 * below 100; e.g. 5120 of 10240 bytes sends 50.
	 */
	public void callBack(long count, long current, boolean mustNoticeUI) {
		if (mustNoticeUI) {
			if (rate < 100) {
				int rate = (int) (current * 100 / count);
				publishProgress(UITaskData.UICommands.UPDATE_LOADING,"",rate);
			}
		} else {
			long thisTime = SystemClock.uptimeMillis();
			if (thisTime - time >= rate) {
				time = thisTime;
				int rate = (int) (current * 100 / count);
				if (rate < 100) {
					publishProgress(UITaskData.UICommands.UPDATE_LOADING,"",rate);
				}
			}
		}
	}

}
