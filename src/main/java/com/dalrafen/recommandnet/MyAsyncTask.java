/*
 * Runs one download off the main thread and posts its result Message to a Handler. doInBackground
 * picks the job from type: "apk" saves the URL to savePath through downFileSave, and anything else
 * decodes an image through Method.downImg. onPostExecute then hands the Message to the handler on
 * the main thread. When a ProgressBar is given, it follows the percentage values published during
 * the file copy.
 */
package com.dalrafen.recommandnet;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.dalrafen.scrollplayer.util.WhatConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyAsyncTask extends AsyncTask<String, Integer, Message> {
	private String savePath = null;
	private boolean isCancel = false;
	private Handler handler = null;
	private String type = "";
	private ProgressBar progressBar = null;

	public MyAsyncTask(Handler handler, String type) {
		this.handler = handler;
		this.type = type;
	}

	/**
	 * This constructor leaves type empty, so the task downloads an image through Method.downImg,
	 * not a file, despite the savePath.
	 */
	public MyAsyncTask(String savePath, Handler handler, ProgressBar progressBar) {
		this.savePath = savePath;
		this.handler = handler;
		this.progressBar = progressBar;
	}

	public MyAsyncTask(String savePath, Handler handler, String type) {
		this.savePath = savePath;
		this.handler = handler;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Message doInBackground(String... params) {
		// Only params[0] is used.
		return "apk".equals(type) ? downFileSave(params[0]) : Method.downImg(params[0]);
	}

	@Override
	protected void onPostExecute(Message result) {
		super.onPostExecute(result);
		handler.sendMessage(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (progressBar != null) {
			progressBar.setProgress(values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		isCancel = true;
	}

	/**
	 * 下载文件到本地
	 */
	private Message downFileSave(String urlStr) {
		Message msg = Message.obtain();
		MessageData data = new MessageData();
		msg.what = WhatConfig.APK_INSTALL;
		File localfile = new File(savePath);
		try {
			// An existing file is deleted and a missing one is created; either way
			// FileOutputStream below creates or truncates it, and an IOException here is ignored.
			if (localfile.exists()) {
				localfile.delete();
			} else {
				localfile.createNewFile();
			}
		} catch (IOException e2) {

		}
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			is = conn.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			long current = 0;
			// getContentLength returns -1 when the length is unknown; then progress stays 0 and
			// the loop ends only at end of stream or on isCancel.
			long total = conn.getContentLength();
			int progress = 0;
			int old = 0;
			os = new FileOutputStream(localfile);
			// With a known total, the loop also stops once current reaches total.
			while ((len = is.read(bs)) != -1 && (total <= 0 || current < total) && !isCancel) {
				os.write(bs, 0, len);
				current += len;
				// For example, 3,000 of 10,000 bytes gives 3000*100/10000 = 30.
				progress = total > 0 ? (int) (current * 100 / total) : 0;
				// Only even percentages are published, and only when they change: 30, then 31 is
				// skipped, then 32 is published.
				if (progress % 2 == 0) {
					if (old != progress) {
						publishProgress(progress);
					}
					old = progress;
				}
			}
			Thread.sleep(500);
			os.close();
			is.close();
			data.isSucceed = true;
			data.obj = savePath;
		} catch (Exception e) {
			// Any failure deletes the partial file and leaves isSucceed false and obj null.
			if (localfile.exists()) {
				localfile.delete();
			}
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e1) {

			}
		}
		msg.obj = data;
		return msg;
	}

}
