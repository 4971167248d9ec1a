/*
 * Stores screen size and density as static state filled by initScreen from an Activity, and
 * derives a text size and orientation from them.
 */
package com.dalrafen.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GlobalConfig {
	public static int screenWidth;
	public static int screenHeight;
	public static DisplayMetrics dm = new DisplayMetrics();
	
	public static void initScreen(Activity act){
		dm = act.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * Three per diagonal inch, capped at 24: 1080x1920 at density 3 gives about 2203 px / 480 ≈
	 * 4.59 inches, so 13.
	 */
	public static int getTextSize(){
		int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density  = dm.density; 
        double x = Math.pow(width,2);
        double y = Math.pow(height,2);
        double diagonal = Math.sqrt(x+y);
        double screenInch = diagonal/(160*density);
        return (screenInch*3)>24 ? 24:(int)(screenInch*3);
	}
	
	public static Boolean isHorizontal(){
        return screenWidth>screenHeight? true:false;
	}
}
