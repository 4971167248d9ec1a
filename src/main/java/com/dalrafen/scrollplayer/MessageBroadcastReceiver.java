/*
 * Routes UI commands between the app and the player screen. The static sendBroadcast overloads
 * wrap a UICommands value and its fields in a UITaskData, then either send it as a broadcast on
 * intentName or launch NapaPlayer with it directly. An instance registered on a BaseActivity
 * receives those broadcasts and passes them to dealBroadCast, or asks the activity to exit when
 * the data is marked finished. Ad commands close a showing player and reopen it a second later in
 * ad mode. Every other command is dropped while NapaPlayer.isAd is set.
 */
package com.dalrafen.scrollplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.dalrafen.scrollplayer.UITaskData.UICommands;
import com.dalrafen.utils.WhatConfig;

/**
 * 发送消息
 * 
 * 
 */
public class MessageBroadcastReceiver extends BroadcastReceiver
{
	public static String intentName = "com.dalrafen.scrollplayer.RECEIVER";
	private BaseActivity activity;
	public IntentFilter filter = new IntentFilter();

	/**
	 * A handler with no overrides, used only to delay the ad start; it binds to the looper of the
	 * thread that first loads this class.
	 */
	static Handler handler = new Handler()
	{

	};

	public MessageBroadcastReceiver(BaseActivity act)
	{
		this.activity = act;
		// The filter matches only intentName, and registerReceiver must be called before this
		// instance receives anything.
		filter.addAction(intentName);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every broadcast on this action is expected to carry a "UItask" extra.
		UITaskData data = (UITaskData) intent.getSerializableExtra("UItask");	
		if(activity!=null&&!data.isFinish())
		{
			activity.dealBroadCast(data);
		}
		else if(activity!=null&&data.isFinish())
		{
			activity.notifyAction(WhatConfig.EXIT_PLAYER);
		}
	}

	// ----- 发送全局消息公共类 ----
	public static void sendBroadcast(UICommands type)
	{
		sendBroadcast(type, "", "");
	}

	public static void sendBroadcast(UICommands type, String value)
	{
		sendBroadcast(type, value, "");
	}

	public static void sendBroadcast(UICommands type, String value, String title)
	{
		UITaskData uiData = new UITaskData(type);
		uiData.setValue(value);
		uiData.setTitle(title);
		sendBroadcast(uiData);
	}

	public static void sendBroadcast(UICommands type, String value, String title, Boolean isRec)
	{
		UITaskData uiData = new UITaskData(type);
		uiData.setValue(value);
		uiData.setTitle(title);
		uiData.setIsRec(isRec);
		sendBroadcast(uiData);
	}

	public static void sendBroadcast(UICommands type, String value, String title, long progress, String[] msg)
	{
		UITaskData uiData = new UITaskData(type);
		uiData.setValue(value);
		// For Ad, msg must hold at least two entries: msg[0] becomes the pno, msg[1] the string
		// value, and progress is cast to int as the second count. Title is unused here, and other
		// types ignore msg.
		if (type == UICommands.Ad)
		{
			uiData.setPno(msg[0]);
			uiData.setStrValue(msg[1]);
			uiData.setSecondNum((int) progress);
		}
		else
		{
			uiData.setTitle(title);
			uiData.setProgress(progress);
		}

		sendBroadcast(uiData);
	}

	public static void sendBroadcast(final UITaskData data)
	{
		sendBroadcast(NapaApp.getInstance(), data);
	}

	public static void sendBroadcast(Context cxt, final UITaskData data)
	{
		Intent intent = new Intent(intentName);
		if(data.getCommand()==UICommands.Ad)
		{
			// When the player is showing, it is first told to exit by a broadcast marked finished;
			// one second later the player is started again with the same data marked unfinished.
			if(NapaPlayer.show)
			{
				data.setFinish(true);
				intent.putExtra("UItask", data);
				cxt.sendBroadcast(intent);				
			}
			//延迟1000ms后启动播放器
			handler.postDelayed(new Runnable(){
		           @Override
		           public void run(){
		        	   LogUtil.e("开始广告");
		   			   // Once isAd is set, the branch below ignores every non-Ad command; nothing
		   			   // in this class clears it.
		   			   NapaPlayer.isAd = true;
		   			   data.setFinish(false);
		   			   startSendBroad(data);
		           }		           
		       }, 1000);			
		}
		else if(data.getCommand()!=UICommands.Ad&&!NapaPlayer.isAd)
		{
			// A command that needs the player starts it when the player isn't showing; otherwise
			// the data goes out as a broadcast to the registered receiver.
			if (!NapaPlayer.show&&isStart(data))
			{
				startSendBroad(data);
			}
			else
			{
				intent.putExtra("UItask", data);
				cxt.sendBroadcast(intent);
			}
		}
	}
	//启动播放器
	private static void startSendBroad(UITaskData data)
	{

		Intent mainIntent = new Intent(NapaApp.getInstance(), NapaPlayer.class);
		mainIntent.putExtra("UItask", data);
		// NEW_TASK is required because the application context, not an activity, starts the
		// activity.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NapaApp.getInstance().startActivity(mainIntent);
	}
	
	//用来决定是否需要启动播放器
	public static Boolean isStart(UITaskData data){
		//视频流
		if(data.getCommand()==UICommands.VideoStream)
		{
			return true;
		}
		//展示立墙
		else if(data.getCommand()==UICommands.ShowCommpont)
		{
			return true;
		}
		//展示宝贝
		else if(data.getCommand()==UICommands.ShowDir)
		{
			return true;
		}
		//三屏截屏流
		else if(data.getCommand()==UICommands.TVStream)
		{
			return true;
		}
		//填单
		else if(data.getCommand()==UICommands.Award)
		{
			// Award starts the player only when its value is "run".
			if(data.getValue().equals("run"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		//广告
		else if(data.getCommand()==UICommands.Ad)
		{
			return true;
		}
		//打印
		else if(data.getCommand()==UICommands.Print)
		{
			return true;
		}
		else{
			// Any other command, such as SoundPlay, returns false and is therefore only broadcast.
			return false;
		}		
	}

	public void registerReceiver()
	{
		if (activity != null)
		{
			// Registration goes through the activity, so unregisterReceiver has to be called
			// before that activity is destroyed.
			activity.registerReceiver(this, filter);
		}

	}

	public void unregisterReceiver()
	{
		if (activity != null)
		{
			activity.unregisterReceiver(this);
		}

	}
}
