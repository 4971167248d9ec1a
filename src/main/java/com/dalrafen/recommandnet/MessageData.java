/*
 * Result carrier for the download tasks: isSucceed stays false unless the work finished, and obj
 * holds the bitmap or file path.
 */
package com.dalrafen.recommandnet;

import java.io.Serializable;

/**
 * 消息传递数据
 * 
 */
public class MessageData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public boolean isSucceed = false;
	public Object obj = null;
}
