/*
 * Static helpers for device checks and string slicing: isBox reports whether a network interface
 * named eth0 exists, isType combines the screen diagonal with that check to pick a device type,
 * and getSubString cuts text between two markers.
 */
package com.dalrafen.scrollplayer.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class CommonUtils {
    public static Boolean isBox(Context context) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                // Lowercasing makes the name match case-insensitive; any exception while listing
                // interfaces ends the scan and falls through to false.
                if (intf.getName().toLowerCase(Locale.getDefault()).equals("eth0")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String getSubString(String source, String startStr, String endStr) {
        // Cuts between the last startStr and the last endStr: "a/b/c.mp4" with "/" and "." gives
        // indices 4 to 5, so "c"; if substring throws, the result stays "video".
        int startLen = source.lastIndexOf(startStr) + startStr.length();
        int endLen = source.lastIndexOf(endStr);
        String getStr = "video";
        try {
            getStr = source.substring(startLen, endLen);
        } catch (Exception ex) {
        }
        return getStr;
    }

    public static int isType(Activity act) {
        int isType = 1;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float x = dm.widthPixels;
            float y = dm.heightPixels;
            float density = dm.density;
            double width = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            // Diagonal in inches: 1920x1080 at density 1 gives about 2203 px, so about 13.8 in.
            double screenSize = width / (160 * density);
            // Under 5 inches gives 2; otherwise 3 without eth0 and 1 with it; a null pointer
            // leaves the default 1.
            isType = screenSize < 5.0 ? 2 : (!isBox(act.getApplicationContext()) ? 3 : 1);
        } catch (NullPointerException ex) {

        }
        return isType;
    }
}
