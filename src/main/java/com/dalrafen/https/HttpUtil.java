/*
 * Blocking HTTP helpers built on the Apache HttpClient bundled with Android. postPair and postBody
 * send a POST and return the response body only on status 200, and null otherwise; every other
 * method is layered on them or on GetBitmap. The report methods hand postPair to
 * ThreadUtil.executeMore and discard its result, while the fetch methods parse the returned JSON
 * with Gson or org.json. getQrBitmap chains three calls: it fetches an access token, requests a QR
 * ticket, then downloads the image for that ticket.
 */
package com.dalrafen.https;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrafen.Data.ALLDevice;
import com.dalrafen.Data.Cover;
import com.dalrafen.Data.DeviceInfo;
import com.dalrafen.Data.Toppic;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.ImageUtil;
import com.dalrafen.utils.ThreadUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络辅助类，请在子线程使用
 */
public class HttpUtil  {

	/**
	 * 使用http的post方式发送数据;
	 * 
	 * @param uriAPI
	 *            网络接口的地址; params 发送的数据，格式如:name=say&id=1000;
	 * @return 返回数据的字符串形式
	 */
	private static String postPair(final String uriAPI,
			final List<NameValuePair> params) {
		// Both timeouts are 30000 ms. Each call makes a fresh DefaultHttpClient with
		// expect-continue off, so the form body is sent without waiting for a 100 Continue reply.
		// Any exception is logged and yields null, as does a non-200 status.
		String result = null;
	        HttpPost httpRequest = new HttpPost(uriAPI);
	        BasicHttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
	        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
	        httpRequest.setParams(httpParameters);
	        try {
				if(params!=null){
	            	httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
	            HttpClient httpClient = new DefaultHttpClient();
	            HttpParams parameters = httpClient.getParams();
	            parameters.setParameter("http.protocol.expect-continue", false);

	            HttpResponse httpResponse = httpClient.execute(httpRequest);
	            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	                String response = EntityUtils.toString(httpResponse.getEntity());
	                result = response;
	            }
	        } catch (Exception e) {
	        	LogUtil.e(e.toString());
	        }
		return result;
	}
	/**
	 * httptime sets both the connect and read timeouts in milliseconds; unlike postPair, this
	 * reuses the client from CustomHttpClient.getHttpClient() and sends param as a raw string
	 * body, or no body when param is null.
	 */
	public static String postBody(final String uriAPI,final String param, final int httptime) {
		String result = null;
		HttpPost httpRequest = new HttpPost(uriAPI);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, httptime);
		HttpConnectionParams.setSoTimeout(httpParameters, httptime);
		httpRequest.setParams(httpParameters);
		try {
			if (param != null) {
				httpRequest.setEntity(new StringEntity(param));
			}
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			LogUtil.i(httpResponse.getStatusLine().getStatusCode()+"");
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(httpResponse.getEntity());
				result = response;
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return result;
	}
	/**
	 * Downloads and decodes an image, then passes it to ImageUtil.getScaleBitmap2Bitmap with 444
	 * by 444. An OutOfMemoryError is swallowed, so the caller gets whatever bmp held at that
	 * moment, which is null if decoding had not finished.
	 */
	public  Bitmap GetBitmap(final String uriAPI) {
		Bitmap bmp=null;
        HttpGet httpRequest = new HttpGet(uriAPI);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        httpRequest.setParams(httpParameters);
        try {
 	        HttpClient httpClient = CustomHttpClient.getHttpClient();
 	       HttpResponse httpResponse = httpClient.execute(httpRequest);
           LogUtil.i("code"+httpResponse.getStatusLine().getStatusCode());
           if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
               byte[] bitmapByte = EntityUtils.toByteArray(httpResponse.getEntity());
               bmp = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
        	   bmp=ImageUtil.getScaleBitmap2Bitmap(bmp, 444,444);
           }
       } catch (Exception e) {
           LogUtil.e(e.toString());
       }catch (OutOfMemoryError e) {
		}
        return bmp;
    }

	/**
	 * Returns the raw response text for this player's id, or null on any failure.
	 */
	public String getSecretURL()  {
		  String url="";
		  url="http://wpm.screenhost.example/webedit/weixin/screenpwd.ashx?Key=YOUR_API_KEY&sno="+AppConfig.getInstance().getPlayerId();
		  String result = null;
		  result = postBody(url, null, 30000);
		  return result;
		  
	}
	public  Bitmap getQrBitmap() {

	        String PlayerId = AppConfig.getInstance().getPlayerId();
	        Bitmap qrbitmap = null;
	        // The player id must be a decimal integer: "1024" becomes scene_id 1024, while a
	        // non-numeric id throws inside the try and the method returns null.
	        if (!PlayerId.equals("")) {
	            try {
	                String access_token = postBody("http://wpm.screenhost.example/webedit/weixin/outputacctoken.ashx?Key=YOUR_API_KEY", null, 30000);
	                if (access_token != null) {
	                    String useState = "QR_SCENE";
	                    JSONObject resultJsonObject = new JSONObject();
	                    // The request body sent to the ticket endpoint has the form
	                    // {"expire_seconds":1800,"action_name":"QR_SCENE","action_info":{"scene":{"scene_id":id}}}.
	                    resultJsonObject.put("expire_seconds", 1800);
	                    resultJsonObject.put("action_name", useState);
	                    JSONObject scene = new JSONObject();
	                    JSONObject scene_id = new JSONObject();
	                    scene_id.put("scene_id", Integer.parseInt(PlayerId));
	                    scene.put("scene", scene_id);
	                    resultJsonObject.put("action_info", scene);
	                    LogUtil.i(resultJsonObject.toString());
	                    String titket = postBody("https://api.weixin.qq.com/cgi-bin/qrcode/create?access_token=" + access_token, resultJsonObject.toString(), 30000);
	                    LogUtil.i("tickect:" + titket);
	                    if (titket != null) {
	                        JSONObject jsonObject = new JSONObject(titket);
	                        // A reply without a ticket field throws JSONException, which the catch
	                        // below handles, leaving qrbitmap null; the ticket is URL-encoded
	                        // before it goes into the image query.
	                        String qrticket = jsonObject.getString("ticket").toString();
	                        qrbitmap = GetBitmap("https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket="
	                                + URLEncoder.encode(qrticket, "UTF-8"));
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return qrbitmap;
	    }
	
	/**
	 * Returns at once; the registration post runs on a ThreadUtil worker and its reply is dropped.
	 */
	public void PostFirstInfo() {
		ThreadUtil.executeMore(new Runnable() {
				@Override
				public void run() {
					postPair("http://a.screenhost.example/manage/API/APPFrom/",new ALLDevice().getNameValuePair());
				}

			});
	}

	public static void PostDeviceInfo(final DeviceInfo devinfo) {
		ThreadUtil.executeMore(new Runnable() {
				@Override
				public void run() {
					LogUtil.i("设备信息："+devinfo.getNameValuePair().toString());
					postPair("http://a.screenhost.example/manage/api/device/",devinfo.getNameValuePair());
				}

			});
	}

	public static List<Toppic> getTOPIC() {		
		// Uses a 5000 ms timeout; Gson returns null for a null body, but malformed JSON throws out
		// of this method because nothing here catches it.
		String json=postBody("http://a.screenhost.example/manage/api/video/?action=getvideo", null, 5000);
		List<Toppic> videoList;
		Gson gson = new Gson();
		videoList = gson.fromJson(json, new TypeToken<List<Toppic>>() {
		}.getType());
		return videoList;
	}
	public static Cover getCover() {
		String json;
		// The value of LogUtil.from picks one of two endpoints; either reply goes through the same
		// parse, and a failure there gives null.
		if(LogUtil.from.equals("xiaomi"))
	    json =postBody("http://wpmapi.screenhost.example/LaunchImgsSimple", null, 5000);
		else
		json = postBody("http://wpmapi.screenhost.example/LaunchImgs", null, 5000);	
		Gson gson = new Gson();
  		Cover cover = null;
  	    try {
			cover = gson.fromJson(json, Cover.class);
		} catch (Exception e) {
		}
  		return cover;
	}
		/**
		 * The player id, the URL-encoded url and type go in the query string; the post carries no
		 * body and runs in the background.
		 */
		public static void  postmedia(final int type,final String url) {
			ThreadUtil.executeMore(new Runnable() {
				@Override
				public void run() {
					postPair( "http://a.screenhost.example/manage/api/behavior/"+"?id="+AppConfig.getInstance().getPlayerId()
						     +"&url="+URLEncoder.encode(url)+ "&type="+type,null);	
				}
			});
		}
}
