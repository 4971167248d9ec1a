/*
 * Downloads a URL or an M3U8 playlist into a file on a worker thread and reports start, progress,
 * success and failure to an AjaxCallBack through an Android Handler. Download passes DownloadFile
 * to ThreadUtil's cached pool; DownloadFile stores the callback and opens the connection with an
 * optional Range header, and handleResponse either posts a result or streams the body through
 * handleEntity. DownloadM3U8 appends each playlist segment to one file in order. Worker code only
 * posts Messages, which handleMessage turns into callback calls on the Handler's thread; callback,
 * time and mStop are state shared by all these methods.
 */
package com.dalrafen.utils;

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

/**
 *
 *	http请求 生成 output Stream 并保存到文件
 *
 */
public class FileStreamHandler<T> {

	private boolean mStop = false;

	public boolean isStop() {
		return mStop;
	}

	public void setStop(boolean isStop) {
		this.mStop = isStop;
	}
	
	/**
	 * Appends after the existing bytes when resuming; count is Content-Length plus those bytes,
	 * e.g. 4000 on disk and a 6000-byte body give 10000. Any stop before the stream opens throws.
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
			throw new IOException("user stop download thread");
		}
		input = entity.getInputStream();
		long count = entity.getContentLength() + current;
		if (current >= count) {
			return target;
		}
		byte[] buffer = new byte[1024];
		time = SystemClock.uptimeMillis();
		int readLen = 0;
		while (!mStop && current < count && (readLen = input.read(buffer, 0, 1024)) > 0) {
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
	
	private long time;

	/**
	 * Posts only when the callback wants progress: in-loop calls post at most once per getRate()
	 * milliseconds, and handleEntity's final call always posts. Values are raw, bytes for files
	 * and segments for playlists (3 of 10 after the third).
	 */
	public void callBack(long count, long current, boolean mustNoticeUI) {
		if (callback != null && callback.isProgress()) {
			if (mustNoticeUI) {
				publishProgress(UPDATE_LOADING, count, current,null);
			} else {
				long thisTime = SystemClock.uptimeMillis();
				if (thisTime - time >= callback.getRate()) {
					time = thisTime;
						publishProgress(UPDATE_LOADING, count, current,null);
				}
			}
		}
	}
	
	/**
	 * Overwritten by each DownloadFile or DownloadM3U8 call and read on both the worker thread and
	 * the Handler thread.
	 */
	AjaxCallBack<T> callback;

	/**
	 * A null msg marks a progress message carrying count and current; otherwise only the text is
	 * sent, and the missing keys read back as 0 or null.
	 */
	public void publishProgress(int type, long count, long current, String msg) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		message.what =type;
		if (msg == null) {
			bundle.putLong("count", count);
			bundle.putLong("current", current);
		} else {
			bundle.putString("msg",msg);
		}
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Checked problems become FAILURE messages rather than exceptions: unknown or zero length, too
	 * little free space, or a status of 300 or more. A 416 while resuming is posted as success
	 * with targetUrl. IOExceptions from the connection or from streaming go to DownloadFile.
	 */
	public void handleResponse(HttpURLConnection entity, String targetUrl,
			Boolean isResume) throws IOException{

		int code = entity.getResponseCode();
		if (entity.getContentLength() <= 0) {
			publishProgress(UPDATE_FAILURE, 0,0,"lenth -1");
		} else if (entity.getContentLength() > FileUtil.getAvailaleSize()) {
			publishProgress(UPDATE_FAILURE, 0,0,"sd内存不足");
		} else if (code >= 300) {
			String errorMsg = "response status error code:" + code;
			if (code == 416 && isResume) {
				errorMsg = targetUrl;
				publishProgress(UPDATE_SUCCESS, 0,0,errorMsg);
			} else {
				publishProgress(UPDATE_FAILURE, 0,0,errorMsg);
			}
		} else {
			time = SystemClock.uptimeMillis();
			if (targetUrl != null) {
				handleEntity(entity, targetUrl, isResume);
			}
			// Posted only after handleEntity returns; a stop with bytes still missing throws first
			// and ends as a failure.
			publishProgress(UPDATE_SUCCESS, 0,0,targetUrl);

		}

	}

	private static final int UPDATE_START = 1;
	private static final int UPDATE_LOADING = 2;
	private static final int UPDATE_FAILURE = 3;
	private static final int UPDATE_SUCCESS = 4;

	/**
	 * Built with no Looper argument, so it binds to the constructing thread's Looper and runs
	 * callbacks there; that thread must have a Looper.
	 */
	public Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			String str1 = msg.getData().getString("msg");
			Long count =msg.getData().getLong("count");
			Long current =msg.getData().getLong("current");
			
			switch (msg.what) {
			case UPDATE_START:
				if (callback != null) {
					callback.onStart();
				}
				break;
			case UPDATE_LOADING:
				if (callback != null) {
					callback.onLoading(count, current);
				}
				break;
			case UPDATE_FAILURE:
				if (callback != null) {
					callback.onFailure(str1);
				}
				break;
			case UPDATE_SUCCESS:
				if (callback != null) {
					callback.onSuccess(str1);
				}
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Returns at once; the work runs on a pooled thread.
	 */
	public void Download(final String url, final String targetUrl,
			final Boolean isResume, @SuppressWarnings("rawtypes") final AjaxCallBack callback) {

		ThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				DownloadFile(url, targetUrl, isResume, callback);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	public void DownloadFile(String url, String targetUrl,
			Boolean isResume, @SuppressWarnings("rawtypes") AjaxCallBack callback){
		this.callback = (AjaxCallBack<T>)callback;
		try {
			// Posted before any file work, so onStart comes before any other message.
			publishProgress(UPDATE_START, 0,0,null);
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
			handleResponse(con, targetUrl, isResume);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			publishProgress(UPDATE_FAILURE, 0,0,e1.toString());
		} catch (IOException e1) {
			e1.printStackTrace();
			publishProgress(UPDATE_FAILURE, 0,0,e1.toString());
		}

	}
    /**
     * MediaID is the playlist URL, and each segment line is resolved against it, so seg1.ts points
     * next to the playlist. targetUrl is overwritten, not resumed.
     */
    public void DownloadM3U8(final String MediaID,String targetUrl,@SuppressWarnings("rawtypes")AjaxCallBack callback){
    	final String m3u8url = MediaID;
    	this.callback = (AjaxCallBack<T>) callback;
    	try {
			publishProgress(UPDATE_START, 0,0,null);
    		ArrayList<String> m3u8 =downloadM3u8(m3u8url);
            OutputStream outStream = new FileOutputStream(targetUrl);
            try {
			time = SystemClock.uptimeMillis();
            for(int i=0;i<m3u8.size();i++){
    			// Stop is checked before each segment and inside saveStream2File; either way the
    			// download ends with a failure message.
    			if (mStop) {
    				throw new IOException("user stop download thread");
    			}
                HttpURLConnection con = (HttpURLConnection) new URL(new URL(m3u8url), m3u8.get(i)).openConnection();
    			con.setConnectTimeout(1000*60);
    			con.setReadTimeout(1000*60);
    			con.setRequestMethod("GET");
    			con.setRequestProperty("Charset", "UTF-8");
    			con.setRequestProperty("Connection", "Keep-Alive");
    			con.setUseCaches(false);

                InputStream in = con.getInputStream();
                saveStream2File(in, outStream);
                callBack(m3u8.size(),i+1, false);
            }
			if (outStream != null) {
				outStream.flush();
				outStream.close();
			}
            } finally {
                outStream.close();
            }
			publishProgress(UPDATE_SUCCESS, 0,0,targetUrl);
        } catch (IOException e) {
			e.printStackTrace();
			publishProgress(UPDATE_FAILURE, 0,0,e.toString());
        } catch (InterruptedException e) {
			e.printStackTrace();
			publishProgress(UPDATE_FAILURE, 0,0,e.toString());
		}

    }
    
    /**
     * Keeps every non-empty line that does not start with #, untrimmed and in order.
     * Thread.interrupted() clears the flag when it reports an interrupt, which ends the read with
     * InterruptedException.
     */
    public static ArrayList<String> downloadM3u8(String url) throws IOException, InterruptedException {

        BufferedReader br = new BufferedReader(new InputStreamReader(new URL(url).openStream(),"utf-8"));
        try {
        ArrayList<String> urls = new ArrayList<String>();
        String line;

        while ((line = br.readLine()) != null) {
            if(Thread.interrupted()){
                throw new InterruptedException();
            }
            if(!line.startsWith("#") && line.length()>0){
                urls.add(line);
            }
        }
        return urls;
        } finally {
            br.close();
        }
    }
    /**
     * 将输入流写入文件
     * @param in
     * @param outStream
     * @throws IOException
     */
    public void saveStream2File(InputStream in, OutputStream outStream) throws IOException {
		if (in == null || outStream == null) {
			return;
		}
           // Reads in 200 KB chunks. Only the input stream is closed here; the output stays open
           // for the next segment.
           byte[] buffer = new byte[1024*200];
           int len;
           try {
           while ((len = in.read(buffer)) != -1) {
               // The chunk just read is dropped, and the exception is thrown after the loop.
               if (mStop) {
            	   break;
               }
               outStream.write(buffer, 0, len);
           }
			if (mStop) {
				throw new IOException("user stop download thread");
			}
           } finally {
           if (in != null) {
               in.close();
           }
           }

	}

}
