/*
 * Caches the display metrics and screen size in static fields and derives a text size and an image
 * size from them. initScreen must run first: until then dm is a blank DisplayMetrics and both
 * screen fields are 0.
 */
package com.dalrafen.scrollplayer.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class GlobalConfig {

    public static DisplayMetrics dm = new DisplayMetrics();
    public static int screenWidth;// 屏幕宽度
    public static int screenHeight;// 屏幕高度


    public static void initScreen(Activity act) {
        //获取手机屏幕织宽高等画素信息
        dm = act.getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getTextSize() {
        int x = dm.widthPixels; // 当前分辨率 宽度
        int y = dm.heightPixels; // 当前分辨率 高度
        float density = dm.density; // 密度值

        // Diagonal in inches times 3, capped at 24: a 4.5-inch diagonal gives 13, while a
        // 13.8-inch one gives 41, which is cut to 24.
        double width = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        double screenSize = width / (160 * density);
        return (int) (3 * screenSize) > 24 ? 24 : (int) (3 * screenSize);
    }
    
    public static int getImageSize() {

        int imageSize;

        // A 1920x1080 screen is landscape, so its height of 1080 selects 360.
        if (isHorizontal()) {
            imageSize = getImageSizeForH();
        } else {
            imageSize = getImageSizeForV();
        }

        return imageSize;

    }

    /**
     * Portrait size is keyed on width: ≤720 gives 300, ≤1080 gives 450, ≤1200 gives 500, ≤1600
     * gives 666, and so do wider screens.
     */
    private static int getImageSizeForV() {
        // The four bands cover every int, so the starting 0 is always replaced.
        int pic = 0;
        if (screenWidth <= 720) {
            pic = 300;
        }
        if (screenWidth > 720 && screenWidth <= 1080) {
            pic = 450;
        }
        if (screenWidth > 1080 && screenWidth <= 1200) {
            pic = 500;
        }
        if (screenWidth > 1200) {
            pic = 666;
        }
        
        return pic;
    }


    /**
     * Landscape size is keyed on height with the same bands, giving 250, 360, 400 and 540 (also
     * for taller screens).
     */
    private static int getImageSizeForH() {
        // The bands cover every int here too, so 0 never survives.
        int pic = 0;
        if (screenHeight <= 720) {
            pic = 250;
        }
        if (screenHeight > 720 && screenHeight <= 1080) {
            pic = 360;
        }
        if (screenHeight > 1080 && screenHeight <= 1200) {
            pic = 400;
        }
        if (screenHeight > 1200) {
            pic = 540;
        }
        
        return pic;
        
    }

	public static Boolean isHorizontal() {

		// A square screen counts as portrait, so 1080x1080 gets the width-based 450.
		if (screenWidth > screenHeight) {
			return true;
		} else {
			return false;
		}
	}
}
