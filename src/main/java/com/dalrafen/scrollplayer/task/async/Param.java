package com.dalrafen.scrollplayer.task.async;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;

public class Param {
	public Command command;
	public Context context;
	public Object obj;
	public Object param;
	public List<NameValuePair> nameValuePairs;
	public StringEntity strEntity;
	public android.os.Handler handler; // finish task operation
	public boolean finishHideWait = true; // whether to hide the wait dialog when the task finishes
	public boolean isShowWait;
	public String waitMsg = "";

}
