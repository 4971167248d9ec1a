/*
 * Application subclass that keeps a static reference to itself and runs the player's background
 * services. start() creates the XMPP control once and then starts a web server thread on port
 * 7766. stop() closes the task manager, the XMPP control and the media cache, then the server.
 * postDeviceInfo() posts a message to myhandler, which calls startPostInfo(). That method fills
 * info with id, screen size and device type and starts location updates. A background task then
 * waits, copies the latest fix into info and uploads it.
 */
package com.dalrafen.scrollplayer;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalrafen.Data.DeviceInfo;
import com.dalrafen.Data.MediaCache;
import com.dalrafen.https.HttpUtil;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.GlobalConfig;
import com.dalrafen.utils.OSUtil;
import com.dalrafen.utils.ThreadUtil;

import org.lorrenia.ws.serv.WebServerThread;

public class NapaApp extends Application {
	
	public static NapaApp napa;
	XmppControl xmppControl;
	WebServerThread webServerThread;
	public LocationClient locationClient = null;
	public MyLocationListenner myListener = null;
	public BDLocation bd ;
	String myid;
	public DeviceInfo info=new DeviceInfo();
	
	/**
	 * Returns an empty BDLocation until the listener has stored a fix, so callers never receive
	 * null.
	 */
	public BDLocation getLoaction()
	{
		if(bd==null)
		{
			return new BDLocation();
		}
		return bd;
	}
	
	public String getAddrStr()
	{
		return getLoaction().getAddrStr() == null ? "" : getLoaction().getAddrStr();
	}
	
	/**
	 * If called before onCreate has run, this builds a NapaApp outside the Android framework;
	 * onCreate later replaces it with the real instance.
	 */
	public  static NapaApp getInstance()
	{
		if(napa == null)
		{
			napa = new NapaApp();
		}
		
		return napa;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if(!LogUtil.debug){
			CrashHandler.getInstance().init(getApplicationContext());
		}
		xmppControl = null;
		napa = this;
	}
	
	public void stop()
	{
		TaskManager.getIntance().close();
		if(xmppControl !=null)
		{
			xmppControl.stopXmpp();
			xmppControl = null;
		}
		MediaCache.getInstance().clearCache();
		stopApi();
	}
	
	
	/**
	 * XMPP is created only while xmppControl is null, so repeated calls reuse it, but startApi
	 * runs on every call.
	 */
	public void start()
	{
		if(xmppControl == null)
		{
			xmppControl = new XmppControl(this);
			xmppControl.startXmpp();
		}
		startApi();
	}
	
	public void startApi()
	{
		// A Java thread that has terminated cannot be started again, so a fresh server thread is
		// built.
		if(webServerThread == null || webServerThread.getState() == Thread.State.TERMINATED)
		{
			webServerThread = new WebServerThread(7766);
		}
		String ip = OSUtil.getLocalIPAddress();
		// With no local IP the thread is left created but unstarted, and a later startApi call can
		// still start it.
		if("".equals(ip))
		{
			return ;
		}
		// Starting an already started thread throws IllegalThreadStateException, so only a thread
		// that is not alive is started.
		if(!webServerThread.isAlive())
		{
			try {
				webServerThread.start();
			} catch (Exception e) {
			}
		}
	}
	
	public void stopApi()
	{
		if(webServerThread == null)
		{
			return ;
		}
		webServerThread.close();
		webServerThread = null;
	}
	
		public static int PARAM_PostInfo=1010;	
		public Boolean posted = false ;
		/**
		 * Built with the no-argument constructor, the handler is bound to the looper of the thread
		 * that creates this object, and startPostInfo runs there.
		 */
		Handler myhandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				String param1=msg.getData().getString("param1");
				if(msg.what == PARAM_PostInfo)
				{
					startPostInfo(param1);
				}
			}
		};

		public void startPostInfo(final String myid) {
			info.setId(myid);
			info.setScreenX(GlobalConfig.screenWidth);
			info.setScreenY(GlobalConfig.screenHeight);
			info.setDevice(AppConfig.getInstance().GetDeviceType());
			// The client and listener are configured once and reused on later posts.
			if(locationClient == null){
				LocationClientOption option = new LocationClientOption();			
				option.setOpenGps(true);
				option.setCoorType("bd0911");
				option.setAddrType("all");
				option.setPriority(2);
				option.setServiceName("com.baidu.location.service_v2.9");
				option.setPoiExtraInfo(false);
				option.setScanSpan(500);
				option.disableCache(true);//禁止启用缓存定位
				myListener = new MyLocationListenner();
				locationClient = new LocationClient(this);
				locationClient.setLocOption(option);
				locationClient.registerLocationListener(myListener);
			}
			locationClient.start();
	
			// wait for a location fix, then post the device info
			ThreadUtil.executeMore(new Runnable(){
				@Override
				public void run() {
					try {
						// The 15 second pause gives the listener time to deliver a fix; if none
						// arrives, info is uploaded without setting a new position.
						Thread.sleep(15*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if(bd != null)
					{
						info.setPositionX(bd.getLongitude());
						info.setPositionY(bd.getLatitude());
					}
					
					HttpUtil.PostDeviceInfo(info);
					if (locationClient != null && locationClient.isStarted())
						locationClient.stop();

				}
			});

	}
		/**
		 * Clearing bd makes the next postDeviceInfo call start another location-and-upload cycle.
		 */
		public void recycleBd()
		{
			if(bd!=null)
			{
				bd = null;
			}
		}
				
		public class MyLocationListenner implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation bdlocation) {
				// Null callbacks are ignored, and each non-null fix overwrites the previous one.
				if (bdlocation != null) {
					LogUtil.i("add:" + bdlocation.getAddrStr());
					bd = bdlocation;
				}
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
		}
  
    public void postDeviceInfo(String myid) {
		
    	// Posting only happens while no fix is stored. A null myid leaves param1 out of the
    	// bundle, so the handler passes null to setId.
    	if(bd == null)
    	{
    		Message tmsg=new Message();
			tmsg.what=PARAM_PostInfo;
			Bundle tb=new Bundle();
			if(myid != null){
				tb.putString("param1", myid);
			}
			tmsg.setData(tb);
			myhandler.sendMessage(tmsg);
    	}
	}
		
}
