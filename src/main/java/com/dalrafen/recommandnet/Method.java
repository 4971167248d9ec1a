/*
 * Downloads an image on the calling thread and wraps it in a Message tagged APK_TITLE_DOWN whose
 * MessageData records success and the bitmap.
 */
package com.dalrafen.recommandnet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.dalrafen.scrollplayer.util.WhatConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 精彩应用推荐功能
 * 
 */
public class Method {
	
	/**
	 * 下载标题图片
	 * 
	 * @param urlStr
	 * @return
	 */
	public static Message downImg(String urlStr) {
		Message msg = Message.obtain();
		msg.what = WhatConfig.APK_TITLE_DOWN;
		MessageData data = new MessageData();
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			// Only connecting is bounded to 10 seconds; no read timeout is set here.
			conn.setConnectTimeout(10 * 1000);
			is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is); // 解析出图片
			is.close();
			// Success is set whenever the stream was read, even if decodeStream returned null for
			// data it could not decode.
			data.isSucceed = true;
			data.obj = bitmap;
		} catch (Exception e) {
			try {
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
