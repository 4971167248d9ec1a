/*
 * Collects the request path constants for the server package, each beginning with a slash, so that
 * handlers and callers share one spelling of every path.
 */
package com.dalrafen.scrollplayer.server;

/**
 * 服务器上下文路径
 *
 */
public class UrlPattern {
	
	/** 测试请求 */
	public static final String TEST = "/test";
	
	/** 传给机器内容 */
	public static final String CONTENT = "/content";
	
	/** 控制Android机器 */
	public static final String CONTROL = "/control";
	
	public static final String SCONTROL = "/scontrol";
	/** 上传文件 */
	public static final String UPLOAD = "/doupload";
	
	/** 获取进度 */
	public static final String PROGRESS = "/doprogress";
	
	/** 删除 */
	public static final String DELETE = "/delete";
	
	public static final String AWARD = "/doaward";
	
	public static final String SOUNDPLAY = "/soundplay";
}
