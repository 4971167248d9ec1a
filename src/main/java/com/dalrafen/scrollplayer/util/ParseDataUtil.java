/*
 * Turns server payloads, given as JSON strings or inside ServerMessageParams, into URLs and
 * parameter objects. The org.json paths catch JSONException and answer null, while the Gson paths
 * map the whole string onto a model class. Methods taking a ServerMessageParams change that same
 * object and return it.
 */
package com.dalrafen.scrollplayer.util;

import android.text.TextUtils;

import com.dalrafen.scrollplayer.param.MerchantInfo;
import com.dalrafen.scrollplayer.param.QRInfo;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.param.morescreen.print.Ads;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseDataUtil {


    /**
     * Builds a static map URL centred on Location_X,Location_Y at zoom Scale with a red A marker.
     * Size is the screen size capped at 1680 by 1200, so a 1920x1080 screen asks for 1680*1080. A
     * missing key or bad JSON gives null.
     */
    public static String parseLocationFromWx(String stringValue) {

        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(stringValue);
            String x = jsonObject.getString("Location_X");
            String y = jsonObject.getString("Location_Y");
            String Scale = jsonObject.getString("Scale");
            StringBuilder builder = new StringBuilder();
            builder.append("http://apis.map.qq.com/ws/staticmap/v2");
            builder.append("?key=YOUR_MAP_API_KEY");
            int w, h;
            w = GlobalConfig.screenWidth;
            h = GlobalConfig.screenHeight;
            if (w > 1680)
                w = 1680;
            if (h > 1200)
                h = 1200;
            builder.append("&size=" + w + "*" + h);
            builder.append("&zoom=" + Scale);
            builder.append("&center=" + x + "," + y);
            builder.append("&markers=size:large|color:0xFF0000|label:A|" + x + "," + y);
            builder.append("&maptype=roadmap");
            url = builder.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * url replaces the JSON held in valueOrUrl. On a missing key it returns null, but fields set
     * before the failing key stay changed on the caller's object.
     */
    public static ServerMessageParams parseDownApkInfo(ServerMessageParams taskParams) {

        try {
            String stringValue = taskParams.getValueOrUrl();
            JSONObject jsonObject = new JSONObject(stringValue);
            taskParams.setValueOrUrl(jsonObject.getString("url"));
            taskParams.setApkInfo(jsonObject.getString("intro"));
            taskParams.setTitle(jsonObject.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
            taskParams = null;
        }
        return taskParams;

    }

    /**
     * Type coin maps to 1, anything else to 0. cost, timespan and page are read as strings and
     * parsed as ints; a JSONException returns null, while a non-numeric value throws
     * NumberFormatException out of this method.
     */
    public static ServerMessageParams parsePrintInfo(ServerMessageParams taskParams) {
        PrintInfo printInfo;
        try {
            printInfo = new PrintInfo();
            JSONObject jsonObject = new JSONObject(taskParams.getValueOrUrl());
            printInfo.setPrintType("coin".equals(jsonObject.getString("type")) ? 1 : 0);
            printInfo.setPrintUrl(jsonObject.getString("url"));
            printInfo.setPrintCost(Integer.parseInt(jsonObject.getString("cost")));
            printInfo.setPrintTimeSpan(Integer.parseInt(jsonObject.getString("timespan")));
            printInfo.setPrintAmount(Integer.parseInt(jsonObject.getString("page")));
            taskParams.setPrintInfo(printInfo);
        } catch (JSONException e) {
            taskParams = null;
        }
        return taskParams;

    }


    /**
     * Gson maps the whole string onto Ads, then needProgress is always set to true.
     */
    public static Ads parseAdvertS(String urlOrValue) {
        Ads ads;
        Gson gson = new Gson();
        ads = gson.fromJson(urlOrValue, Ads.class);
        ads.setNeedProgress(true);

        return ads;
    }


    /**
     * Returns the raw top-level value (String, Number, Boolean, JSONObject, JSONArray, or
     * JSONObject.NULL for an explicit null); bad JSON or a missing key gives null.
     */
    public static Object parseOther(String jsonStr, String key) {

        JSONObject jsonObject;
        Object value = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            value = jsonObject.get(key);

        } catch (JSONException e) {
        }
        return value;

    }

    /**
     * Null or empty input gives null; otherwise Gson fills MerchantInfo from the string.
     */
    public static MerchantInfo parseBindScreen(String value) {
        MerchantInfo merchantInfo = null;
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            merchantInfo = gson.fromJson(value, MerchantInfo.class);
        }
        return merchantInfo;
    }

    /**
     * Same rule as parseBindScreen, for QRInfo.
     */
    public static QRInfo parseQrInfo(String value) {

        QRInfo qrInfo = null;
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            qrInfo = gson.fromJson(value, QRInfo.class);
        }
        return qrInfo;
    }
}
