/*
 * Post-increment of BASE_MARK numbers the codes in declaration order, from COUNT_DOWNTIME_FINISH
 * at 1 through APK_TITLE_DOWN at 6; inserting or reordering constants shifts the values.
 */
package com.dalrafen.utils;

public class WhatConfig {
	private static int BASE_MARK = 1;
	/**
	 * 倒计时结束
	 */
	public final static int COUNT_DOWNTIME_FINISH = BASE_MARK++;
	
	/**
	 * 退出打印机子线程
	 */
	public final static int PRINT_STOP = BASE_MARK++;
	/**
	 * 退出所有线程
	 */
	public final static int EXIT_PLAYER = BASE_MARK++;
	
	/**
	 * 安装Apk
	 */
	public final static int APK_INSTALL = BASE_MARK++;
	/**
	 * apk 下载
	 */
	public final static int APK_DOWN = BASE_MARK++;
	/**
	 * 下载Apk 的 标题图片
	 */
	public final static int APK_TITLE_DOWN = BASE_MARK++;
}
