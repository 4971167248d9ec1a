/*
 * Reads JSON from task parameters: one method builds a static map image URL, and two copy fields
 * from a TaskParamDatas value back into that same object. Each returns null when the text is not
 * JSON or a key is missing.
 */
package com.dalrafen.utils;

import com.dalrafen.Data.TaskParamDatas;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseDataUtil {

	/**
	 * The size is 0*0 until GlobalConfig.initScreen has run; x and y go unchanged into both the
	 * center and a red marker labelled A.
	 */
	public static String getLocationImgUrl(String stringValue) {
		String url=null;
		try {
			JSONObject jsonObject = new JSONObject(stringValue);
			String x = jsonObject.getString("Location_X");
			String y = jsonObject.getString("Location_Y");
			String Scale = jsonObject.getString("Scale");
			
        	url = "http://apis.map.qq.com/ws/staticmap/v2";
            url += "?size="+GlobalConfig.screenWidth+"*"+GlobalConfig.screenHeight;
            url += "&zoom="+Scale;
            url += "&key=YOUR_MAP_API_KEY";
            url += "&center="+x+","+y;
            url += "&markers=size:large|color:0xFF0000|label:A|"+x+","+y;
            url += "&maptype=roadmap";
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * setAdvert(true) runs first, so a JSONException leaves the object partly changed while null
	 * is returned. Any type but image becomes Video, and a non-numeric timespan throws
	 * NumberFormatException, which is not caught here.
	 */
	public static TaskParamDatas getAdert(TaskParamDatas paramDatas) {
		try {
			String stringValue = paramDatas.getValue();
			JSONObject jsonObject = new JSONObject(stringValue);
			paramDatas.setAdvert(true);
			paramDatas.setPno(jsonObject.getString("id") );
			String type = jsonObject.getString("type");
			paramDatas.setType("image".equals(type)?"Image":"Video");
			paramDatas.setValue(jsonObject.getString("url") );
			paramDatas.setStarttime(jsonObject.getString("starttime") );
			paramDatas.setTimespan(Long.parseLong(jsonObject.getString("timespan") ));
			paramDatas.setInterval(Long.parseLong(jsonObject.getString("interval")));
			return paramDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static TaskParamDatas getDownInfo(TaskParamDatas paramDatas) {
		
		try {
			String stringValue = paramDatas.getValue();
			JSONObject jsonObject = new JSONObject(stringValue);
			paramDatas.setValue(jsonObject.getString("url") );
			paramDatas.setApkInfo(jsonObject.getString("intro"));
			paramDatas.setApkTitle(jsonObject.getString("title"));
			paramDatas.setApkWatchUrl(jsonObject.getString("img"));
			// The title is shown unless titletype is exactly hide.
			paramDatas.setIsShowTitle(!"hide".equals(jsonObject.getString("titletype")));
			return paramDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
