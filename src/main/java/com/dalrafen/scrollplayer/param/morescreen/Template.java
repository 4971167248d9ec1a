/*
 * Maps layout template codes to Template values and to the short location keys of their screen
 * areas; toType reads the code as a string, getLocations as an int.
 */
package com.dalrafen.scrollplayer.param.morescreen;

public enum Template {
	/** 单屏幕横向全屏 */
	SIGLE_SCREEN_FH,
	/** 单屏幕竖向全屏 */
	SIGLE_SCREEN_FV,
	/** 横向3栏式 */
	TOP_CENTER_BOTTOM,
	/** 左大右小 */
	LEFT_RIGTHTOP_RIGHTBOTTM,
	/** 上下2栏 */
	TOP_BOTTOM,
	NULLVALUE;
	/**
	 * Only "-2", "-1" and "0" are matched; any other string, null included, yields
	 * LEFT_RIGTHTOP_RIGHTBOTTM.
	 */
	public static Template toType(String template) {
		if ("-2".equals(template)) {// 单屏幕横向全屏
			return SIGLE_SCREEN_FH;
		} else if ("-1".equals(template)) {// 单屏幕竖向全屏
			return SIGLE_SCREEN_FV;
		} else if ("0".equals(template)) {//横向3栏式
			return TOP_CENTER_BOTTOM;
		} else {//左大右小
			return LEFT_RIGTHTOP_RIGHTBOTTM;
		}
		
	}
	
	public static String[] getLocations(int template){
		String[] locations = null;
		
		switch (template) {
		case -2:
			locations = new String[]{"fh"};
			break;

		case -1:
			locations = new String[]{"fv"};
			break;
			
		case 0:
			locations = new String[]{"t","c","b"};
			break;
			
		case 1:
			locations = new String[]{"l","rt","rb"};
			break;
			
		case 2:
			locations = new String[]{"t","b"};
			break;
		
		// Codes outside -2..2 leave locations as null, which is what the caller gets back.
		default:
			break;
		}
		
		return locations;
		
	}
}
