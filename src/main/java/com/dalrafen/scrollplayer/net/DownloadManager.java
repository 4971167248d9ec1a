/*
 * Downloads HTTP resources to local files over HttpURLConnection and reports progress in two ways.
 * DownloadFile and DownloadFileByPno go through handleResponse, which checks free space and the
 * status code. It then writes either a gzip-decoded body or a plain body that may append to a
 * partial file, and handleEntity broadcasts percentages through MessageBroadcastReceiver. downFile
 * goes through handleDownAction, which only adds received bytes to oldSize; run, handed to
 * ThreadUtil by startUpprogress, passes that count to TaskControl under notifiMark. The volatile
 * mStop flag is read by the download loops and cleared by stopUpProgress.
 */
package com.dalrafen.scrollplayer.net;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.util.StringUtil;
import com.dalrafen.scrollplayer.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * 描述：WEB服务器下载工具方法
 * 
 */
public class DownloadManager implements Runnable {
	/**
	 * Uptime in ms of the last progress broadcast; reset when a read loop starts and used by
	 * callBack to send at most one broadcast per 500 ms.
	 */
	private long time;
	/**
	 * Bytes received by handleDownAction, counted only while getIsNeedProgress holds; it is never
	 * reset by a download, so it accumulates unless setOldSize changes it.
	 */
	private long oldSize = 0;
	private long inTotalSize = 0;
	
	/**
	 * Key under which TaskControl receives byte counts, converted with String.valueOf; while it is
	 * null no count is reported.
	 */
	private Object notifiMark = null;
	private ThreadUtil threadUtil = null;
	/**
	 * Value handed to ThreadUtil by startUpprogress in milliseconds; shutdownPoll resets it to 200
	 * and setInTotalSize multiplies it.
	 */
	private long requestTime=200;
	/**
	 * volatile so a stop requested from another thread is seen by the read loops.
	 */
	private volatile boolean mStop=false;
	
	public boolean isStop() {
		return mStop;
	}
	public void setStop(boolean stop) {
		this.mStop = stop;
	}
	public Object getNotifiMark() {
		return notifiMark;
	}
	public void setNotifiMark(Object notifiMark) {
		this.notifiMark = notifiMark;
	}
	public long getOldSize() {
		return oldSize;
	}

	public void setOldSize(long oldSize) {
		this.oldSize = oldSize;
		// Setting the count also reports it at once, under the same checks a poll uses.
		callBackProgress();	
	}
	
	public long getInTotalSize() {
		return inTotalSize;
	}

	public void setInTotalSize(long inTotalSize) {
		this.inTotalSize = inTotalSize;
		final int unit=1024*1024;
		final int M10 = unit*10;
		final int M20 = unit*20;
		final int M30 = unit*30;
		final int M40 = unit*40;
		final int M60 = unit*60;
		final int M80 = unit*80;
		final int M100 = unit*100;
		final int M120 = unit*120;
		final int M140 = unit*140;
		final int M160 = unit*160;
		final int M180 = unit*180;
		final int M200 = unit*200;
		final int M230 = unit*230;
		final int M260 = unit*260;
		final int M300 = unit*300;
		final int M400 = unit*400;
		
		// The MiB bands are disjoint, so at most one factor applies, and it multiplies whatever
		// requestTime holds now. For example, from 200 a 50 MiB size (over 40, up to 60) gives
		// 200*6 = 1200. A size up to 1 MiB keeps the value, and zero or negative sets it to 0.
		if(inTotalSize<=0){
			requestTime=0;
		}
		if(unit<inTotalSize && inTotalSize<=M10){
			requestTime=requestTime*2;
		}
		if(M10<inTotalSize && inTotalSize<=M20){
			requestTime=requestTime*3;
		}
		if(M20<inTotalSize && inTotalSize<=M30){
			requestTime=requestTime*4;
		}
		if(M30<inTotalSize && inTotalSize<=M40){
			requestTime=requestTime*5;
		}
		if(M40<inTotalSize && inTotalSize<=M60){
			requestTime=requestTime*6;
		}
		if(M60<inTotalSize && inTotalSize<=M80){
			requestTime=requestTime*7;
		}
		if(M80<inTotalSize && inTotalSize<=M100){
			requestTime=requestTime*8;
		}
		if(M100<inTotalSize && inTotalSize<=M120){
			requestTime=requestTime*9;
		}
		if(M120<inTotalSize && inTotalSize<=M140){
			requestTime=requestTime*10;
		}
		if(M140<inTotalSize && inTotalSize<=M160){
			requestTime=requestTime*11;
		}
		if(M160<inTotalSize && inTotalSize<=M180){
			requestTime=requestTime*12;
		}
		if(M180<inTotalSize && inTotalSize<=M200){
			requestTime=requestTime*13;
		}
		if(M200<inTotalSize && inTotalSize<=M230){
			requestTime=requestTime*14;
		}
		if(M230<inTotalSize && inTotalSize<=M260){
			requestTime=requestTime*15;
		}
		if(M260<inTotalSize && inTotalSize<=M300){
			requestTime=requestTime*16;
		}
		if(M300<inTotalSize && inTotalSize<=M400){
			requestTime=requestTime*17;
		}
		if(M400<inTotalSize){
			requestTime=requestTime*18;
		}
		
	}

	public long getRequestTime() {
		return requestTime;
	}
	
	public boolean getIsNeedProgress(){
		// Byte counting in handleDownAction needs both a known total and a key to report under.
		return inTotalSize>0 && notifiMark!=null;
	}
	
	/**
	 * 文件下载;
	 * 
	 * @param urlAddress
	 *            下载路径
	 * @param targetPath
	 *            存放文件路径
	 * @param isResume
	 *            是否断点续传
	 * @return 是否下载成功
	 */
	public Boolean DownloadFile(String urlAddress, String targetPath,
			Boolean isResume) {
		// Any exception, including a bad status, no space or a stop, is broadcast as
		// UPDATE_FAILURE with its text and yields false; the extension handleResponse returns is
		// not used.
		Boolean result = false;
		try {
			if (!isResume) {
				File f = new File(targetPath);
				if (f.exists()) {
					f.delete();
				}
			}
			// Sets a process-wide system property, so it affects every later HttpURLConnection,
			// not only this one.
			System.setProperty("http.keepAlive", "false");
			URL url = new URL(urlAddress);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(60 * 1000);
			con.setReadTimeout(60 * 1000);
			con.setRequestMethod("GET");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setUseCaches(false);

			// Resume requests only the bytes past the current file length; for example, a 400-byte
			// partial file sends "Range: bytes=400-". A missing or empty file sends no Range and
			// gets the whole body.
			if (isResume && targetPath != null) {
				long fileLen = 0;
				File downloadFile = new File(targetPath);
				if (downloadFile.isFile() && downloadFile.exists()) {
					fileLen = downloadFile.length();
				}
				if (fileLen > 0) {
					// 断点续传，指定读取资源的范围
					con.setRequestProperty("Range", "bytes=" + fileLen + "-");
				}
			}
			// Passing true is harmless without resume: the file was deleted above and no Range was
			// sent, so the server answers 200 and handleEntity writes from the start.
			handleResponse(con, targetPath, true);
			result = true;
		} catch (Exception e) {
			publishProgress(UICommands.UPDATE_FAILURE, e.toString(), 0);
		}
		return result;
	}

	public String DownloadFileByPno(String urlAddress, String pno,
			Boolean isResume, String tag) {
		// A null pno is replaced by a number from 0 to 9998 followed by one letter, such as
		// "123k". The body is saved as Temp_DIR/pno.bak and renamed into Media_DIR afterwards.
		String[] strs = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
				"a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c",
				"v", "b", "n", "m" };
		String pnoI = new Random().nextInt(9999)
				+ strs[new Random().nextInt(26)];
		if (pno == null) {
			pno = pnoI;
		}
		String targetUrl = AppConfig.getInstance().Temp_DIR + "/" + pno
				+ ".bak";
		String s=null;
		try {
			if (!isResume) {
				File f = new File(targetUrl);
				if (f.exists()) {
					f.delete();
				}
			}
			System.setProperty("http.keepAlive", "false");
			URL url = new URL(urlAddress);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(60 * 1000);
			con.setReadTimeout(60 * 1000);
			con.setRequestMethod("GET");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
			con.setRequestProperty("Cache-Control", "no-cache");
			con.setUseCaches(false);

			if (isResume && targetUrl != null) {
				long fileLen = 0;
				File downloadFile = new File(targetUrl);
				if (downloadFile.isFile() && downloadFile.exists()) {
					fileLen = downloadFile.length();
				}
				if (fileLen > 0) {
					// 断点续传，指定读取资源的范围
					con.setRequestProperty("Range", "bytes=" + fileLen + "-");
				}
			}
			String type = handleResponse(con, targetUrl, true);
			// The extension comes from tag if given, else from the Content-Type, else from the
			// URL. For example, pno "42" with type "mp4" becomes Media_DIR/42.mp4, and an empty
			// type leaves no extension.
			if (tag != null) {
				type = tag;
			} else if (type == null) {
				type = MimeTypeMap.getFileExtensionFromUrl(urlAddress);
			}
			s = AppConfig.getInstance().Media_DIR + "/" + pno
					+ (TextUtils.isEmpty(type) ? "" : "." + type);
			FileUtil.deleteFiles(AppConfig.getInstance().Media_DIR, pno);
			// A false from renameFile returns null, as does any exception, which also broadcasts
			// "net exception".
			boolean bool = FileUtil.renameFile(targetUrl, s);
			if (!bool) {
				s = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			publishProgress(UICommands.UPDATE_FAILURE, "net exception", 0);
			s = null;
		}
		return s;
	}

	/**
	 * 处理返回结果;
	 * 
	 * @param entity
	 *            返回
	 * @param target
	 *            存放文件路径
	 * @param isResume
	 *            是否断点续传
	 * @return 由 Content-Type 得到的文件扩展名
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public String handleResponse(HttpURLConnection entity, String target,
			Boolean isResume) throws IOException, InterruptedException {
		// 返回码
		int code = entity.getResponseCode();
		// 文件类型
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String contentType = entity.getContentType();
		if (contentType != null) {
			// Parameters after ';' are dropped, so "video/mp4; charset=x" is looked up as
			// "video/mp4"; an unknown type gives a null extension.
			contentType = contentType.split(";")[0].trim();
		}
		String type = mimeTypeMap.getExtensionFromMimeType(contentType);
		// GZIP
		String gzip = entity.getContentEncoding();
		// The space check is skipped for gzip, whose Content-Length is the compressed size. An
		// unknown length (-1) always passes, and the check runs before the status check.
		if (!"gzip".equals(gzip) && entity.getContentLength() > FileUtil.getAvailaleSize()) {
			publishProgress(UICommands.UPDATE_FAILURE, "SdNoSpace", 0);
			throw new IOException("内存不足");
		}

		// Codes from 300 upward, redirects included, are thrown. With a null target the body is
		// never read and only the extension is returned.
		if (code >= 300) {
			throw new IOException("请求相应码:" + code);
		}
		if (target != null) {
			if ("gzip".equals(gzip)) {
				handleGZipEntity(entity, target);
			} else {
				handleEntity(entity, target, isResume);
			}
		}
		return type;
	}

	/**
	 * 处理返回实体;
	 * 
	 * @param entity
	 *            返回
	 * @param target
	 *            存放文件路径
	 * @param isResume
	 *            是否断点续传
	 * @return 目标路径
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public String handleEntity(HttpURLConnection entity, String target,
			boolean isResume) throws IOException, InterruptedException {

		// TextUtils.isEmpty covers null and ""; the trim check also rejects paths made only of
		// spaces.
		if (TextUtils.isEmpty(target) || target.trim().length() == 0) {
			throw new IOException("target  is null");
		}

		File targetFile = new File(target);
		if (!targetFile.exists()) {
			targetFile.createNewFile();
		}
		long current = 0;
		FileOutputStream os;
		// Appends only when the server really answered 206. A 200 reply to a Range request
		// overwrites the file from the start, with current left at 0.
		if (isResume && entity.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {// 断点续传
			current = targetFile.length();
			os = new FileOutputStream(target, true);
		} else {
			os = new FileOutputStream(target);
		}

		// A stop requested before reading closes the file and throws, after the file was already
		// opened for overwrite unless it is being appended.
		if (mStop) {
			os.flush();
			os.close();
			throw new IOException("user stop download thread");
		}

		InputStream input = null;
		try {
			input = entity.getInputStream();
			// Content-Length of a ranged reply covers only the remaining part, so the total adds what
			// is on disk. For example, 400 bytes present and 600 sent gives 1000, starting at 40%.
			// An unknown length reads until the stream ends.
			long length = entity.getContentLength();
			long count = length < 0 ? Long.MAX_VALUE : length + current;

			// current >= count only when the reply's Content-Length is 0. A stop at this point
			// returns the target normally instead of throwing.
			if (current >= count || mStop) {
				os.flush();
				os.close();
				return target;
			}

			byte[] buffer = new byte[1024];
			int len;
			time = SystemClock.uptimeMillis();
			// The loop also ends at end of stream, so a body shorter than its stated length exits
			// early; callBack limits broadcasts to one per 500 ms.
			while (!mStop && current < count && (len = input.read(buffer, 0, 1024)) > 0) {
				os.write(buffer, 0, len);
				current += len;
				callBack(count, current, false);
			}

			// Arguments of 1 and 1 force a final 100% broadcast followed by HideLoading, whatever
			// was actually received; the 500 ms pause comes before the flush and close.
			callBack(1, 1, true);
			Thread.sleep(500);
			os.flush();
			os.close();
			// Only a stop that left bytes unread throws. With an unknown length count is
			// Long.MAX_VALUE, so any stop seen here throws.
			if (mStop && current < count) {
				throw new IOException("user stop download thread");
			}
			return target;
		} finally {
			if (input != null) {
				input.close();
			}
			// os may already be closed above; closing a FileOutputStream again has no effect.
			os.close();
		}
	}

	/**
	 * 处理返回实体;
	 * 
	 * @param entity
	 *            返回
	 * @param target
	 *            存放文件路径
	 * @return 目标路径
	 * @throws IOException
	 */
	private String handleGZipEntity(HttpURLConnection entity, String target)
			throws IOException {
		// Always overwrites the target whatever the resume setting, and decompresses the whole
		// stream with no progress broadcasts and no stop checks.
		File targetFile = new File(target);
		if (!targetFile.exists()) {
			targetFile.createNewFile();
		}

		FileOutputStream outputStream = new FileOutputStream(targetFile);
		InputStream input = null;
		try {
			input = entity.getInputStream();
			GZIPInputStream gzip = new GZIPInputStream(input);
			// input is pointed at the gzip stream so the finally closes it, which also closes the
			// connection stream it wraps.
			input = gzip;

			byte[] buffer = new byte[1024];
			int len;
			while ((len = gzip.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}

			outputStream.flush();
		} finally {
			if (input != null) {
				input.close();
			}
			outputStream.close();
		}

		return target;
	}

	private void callBack(long count, long current, boolean mustNoticeUI) {
		// Integer percentage; for example, 300 of 1000 bytes gives 30. With an unknown length
		// count is Long.MAX_VALUE, so progress stays 0 until the forced final call.
		int progress = (int) (current * 100 / count);
		if (mustNoticeUI) {
			publishProgress(UICommands.UPDATE_LOADING, "", progress);
			publishProgress(UICommands.HideLoading, "", progress);
		} else {
			long thisTime = SystemClock.uptimeMillis();
			if (thisTime - time >= 500) {
				time = thisTime;
				if (progress<=100) {
					publishProgress(UICommands.UPDATE_LOADING, "", progress);	
				}
			}
		}
	}

	public void publishProgress(UICommands type, String msg, int current) {
		// The percentage travels as a string next to the command and message.
		MessageBroadcastReceiver.sendBroadcast(type, msg, String.valueOf(current), false);
	}

	/***
	 * 下载文件，以 pno 加 url 后缀为文件名保存到 dir 目录
	 */
	public String downFile(String dir, String url,String pno) {
		// Saves to Temp_DIR/pno.bak, then moves the file to dir/pno plus
		// StringUtil.getSuffix(url). Any failure, including a stop, returns null without a
		// broadcast.
		String filePath=AppConfig.getInstance().Temp_DIR + "/" + pno
				+ ".bak";
		try {
			System.setProperty("http.keepAlive", "false");
			URL uRL = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) uRL
					.openConnection();
			connection.setConnectTimeout(60*1000);
			connection.setReadTimeout(60*1000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setUseCaches(false);
			// No Range header is sent, so this always fetches the whole file.
			handleDownAction(connection, filePath,url);
			String path=dir + "/" + pno + StringUtil.getSuffix(url);
			FileUtil.deleteFiles(dir,pno+"");
			boolean ok=FileUtil.renameFile(filePath, path);
			return ok ? path : null;
		} catch (Exception e) {
			return null;
		}
	}
	
	private void handleDownAction(HttpURLConnection connection,
			String targetFilePath,String url) throws IOException {
		String contentEncoding = connection.getContentEncoding();
		// For non-gzip replies, a length of 100 bytes or less is treated as a missing resource;
		// this includes an unknown length of -1. A length above free space also fails, and gzip
		// replies skip both checks.
		if(!"gzip".equals(contentEncoding)){
			int contentLenght=connection.getContentLength();
			if (contentLenght<=100) {
				throw new IOException("资源不存在："+url);
			}
			if (contentLenght>FileUtil.getAvailaleSize()) {
				throw new IOException("内存不足");
			}
		}
		

		int code=connection.getResponseCode();
		if (code >= 300) {
			throw new IOException("请求相应码:" + code);
		}
		
		File localFile = new File(targetFilePath);
		if (!localFile.exists()) {
			localFile.createNewFile();
		}

		FileOutputStream outputStream = new FileOutputStream(localFile);
		InputStream inputStream = null;
		try {
			inputStream = connection.getInputStream();
			if ("gzip".equals(contentEncoding)) {
				inputStream = new GZIPInputStream(inputStream);
			}

			byte[] data = new byte[1024];
			int len = 0;
			time = SystemClock.uptimeMillis();
			// mStop is tested after each read, so a stop discards the chunk just read and leaves
			// len positive, which the check below turns into an exception; a normal end leaves len
			// at -1.
			while ((len = inputStream.read(data)) != -1 && !mStop) {
				outputStream.write(data, 0, len);
				if (getIsNeedProgress()) {
					oldSize += len;
				}
			}
			outputStream.flush();
			if (len != -1) {
				throw new IOException("user stop download thread");
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			outputStream.close();
		}
	}

	public void startUpprogress() {
		// Any poller already running is shut down first, through stopUpProgress, which also clears
		// the stop flag.
		stopUpProgress();
		threadUtil = new ThreadUtil();
		threadUtil.executeDelayAbsoluteReply(this, 0L, requestTime, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public void run() {
		callBackProgress();
	}
	
	private void callBackProgress(){
		// Nothing is reported before the first byte or without a key. Once the count reaches the
		// total the poller is shut down, and that last count is still sent.
		if(oldSize<1 || notifiMark==null){
			return;
		}
		if(oldSize>=inTotalSize){
			shutdownPoll();
		}
		String pno=String.valueOf(notifiMark);
		TaskControl.getInstance().notifyAdvertProgress(pno,oldSize);
	}
	
	public void stopUpProgress() {
		shutdownPoll();
		// Clearing the flag lets the next download on this instance run.
		mStop=false;
	}

	private void shutdownPoll() {
		// Nulling threadUtil means later calls only reset requestTime to 200.
		if(threadUtil != null){
			threadUtil.shutdownDelay();
			threadUtil = null;
		}
		requestTime=200;
	}
}
