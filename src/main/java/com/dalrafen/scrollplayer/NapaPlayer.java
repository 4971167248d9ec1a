/*
 * Full-screen playback activity that hosts one PlayView in the root layout and drives it from
 * three inputs: touch gestures, remote or keyboard keys, and UITaskData commands that arrive
 * through the launching intent or MessageBroadcastReceiver and all end in dealBroadCast. onResume
 * takes a screen-bright wake lock and then, once the layout has run, either resumes scrolling or
 * runs the one pending intent task. onPause releases the lock and the player and stops the sound
 * service. The static flags show and isAd let other code see whether the screen is visible and
 * whether an advert is running. Each advert runs on a countdown timer whose finish message
 * restores the saved roll time, deletes the advert and may return to NapaMain.
 */
package com.dalrafen.scrollplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.Data.TaskParamDatas;
import com.dalrafen.Data.VideoData;
import com.dalrafen.View.PlayView;
import com.dalrafen.advert.AdvertCountDownTimer;
import com.dalrafen.cards.BaseView;
import com.dalrafen.slidingmenu.MenuControl;
import com.dalrafen.slidingmenu.VideoDialog;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.GlobalConfig;
import com.dalrafen.utils.WhatConfig;

/**
 * 播放主界面:
 * 1.播放本地资源
 * 2.执行广播发来的指令
 */
public class NapaPlayer extends BaseActivity {
	/**
	 * Tag passed to every wake lock this activity creates.
	 */
	private static final String POWER_LOCK = "NapaPlayer";
	
	/**
	 * Static, so it reflects the last instance: set true in onResume and false in onStop, onPause
	 * and onDestroy.
	 */
	public static Boolean show=false; //播放界面是否显示
	/**
	 * While true, the back key is consumed instead of leaving the player; the advert countdown
	 * handler clears it.
	 */
	public static boolean isAd = false;//是否正在播放广告
	public RelativeLayout rootlayout;
	public PlayView playView;	 //播放类
	public MenuControl menuControl;//菜单控制
	/**
	 * Built once in initGestureDetector, which onCreate calls before any touch can arrive;
	 * onTouchEvent relies on it being non-null.
	 */
	GestureDetector MGD; //手势控制器
	MessageBroadcastReceiver messageReceiver; //广播接收器
	/**
	 * Shared by both showVideoDialog overloads; set to null when exited or cancelled so the next
	 * call builds a fresh dialog.
	 */
	private VideoDialog vd;	 //视屏播放，中止进度条
	/**
	 * Set from each VideoStream task; when true, leaving through the video dialog saves recData to
	 * the favourites database.
	 */
	private Boolean isFromRec = false;//播放视频是否来源于收藏夹点击操作
	VideoData recData;//该视频信息

	private PowerManager.WakeLock mWakeLock = null;    //电源锁 

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(playView.isVideo()){
			playView.setLayout();
		}else if(playView.isWebView()){
			playView.updateWebView();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		LogUtil.i("NapaPlayer == onCreate()");
		
		// Screen metrics are read before initScrollImage builds the PlayView.
		GlobalConfig.initScreen(this);

		rootlayout = (RelativeLayout)findViewById(R.id.rootlayout);
		// initScrollImage creates playView, so it must run before MenuControl is built and the
		// listener at the next step is set, both of which use playView.
		initScrollImage();		//初始化图片滚动条
		initGestureDetector(); //初始化手势
		NapaApp.getInstance().start();
		menuControl = new MenuControl(this, playView);
        
        // Any event reported through this listener closes the menu and is not consumed.
        playView.setEventListener(new BaseView.OnEventListener() {
			@Override
			public boolean onEvent(int type, String name) {
				menuControl.hide();
				return false;
			}
		});
		
		//启动广播监听器监听接下来的操作
		messageReceiver =new MessageBroadcastReceiver(this);
		// Registered here and unregistered only in onDestroy, so commands keep arriving while the
		// activity is paused.
		messageReceiver.registerReceiver();
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to the gesture detector only; the return value is whatever it reports.
		return MGD.onTouchEvent(event);
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	/**
	 * 保存新的Intent，供onResume读取其中的任务
	 */
    @Override
    protected void onNewIntent(Intent intent) {
        // Without this, getIntent in onResume would still return the first intent and the new task
        // would never run.
        this.setIntent(intent);
    }

	@Override
	public void onResume(){
		//保持屏幕常亮
		if (mWakeLock != null) {
            // An earlier lock still held is released first, so the acquire below never leaves two
            // held locks.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        // this will make sure that the device won't sleep during playing..
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness during playback.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWER_LOCK);
        mWakeLock.acquire();
		
		show=true;
		// Posting defers the work until rootlayout has been attached and laid out, and runs it on
		// the UI thread.
		rootlayout.post(new Runnable() {
			public void run() {
				playView.showConnected();
				// Resources are loaded only when the cache holds none.
				if(MediaCache.getInstance().getSDsize()<1)
				    MediaCache.getInstance().initResource();
				    
				// A null task means a plain launch or resume, so scrolling simply continues.
				UITaskData task = (UITaskData)getIntent().getSerializableExtra("UItask");
				if(task == null){
				    playView.startScroll();
				    playView.postDelayed();
				}
				else{
				    dealBroadCast(task);
				    // Removing the extra stops later resumes of the same intent from running the
				    // command again.
				    getIntent().removeExtra("UItask");//只用完一次
				}
			}
		});

		super.onResume();
	}
	@Override
	public void onStop(){
		super.onStop();
        show=false;
	}
	/**
	 * 停止声音播放服务并注销广播接收器
	 */
	@Override
	public void onDestroy(){
		LogUtil.i("destroy");
		show=false;
		LogUtil.e("NapaPlayer 485 == 设置了不在播放广告");
		// The sound service is stopped only while the flag says sound is playing; clearing the
		// flag keeps onPause and onDestroy from stopping it twice.
		if(AppConfig.getInstance().getPlaySound()){
			stopMediaService();
			AppConfig.getInstance().setPlaySound(false);
		}
		if(messageReceiver != null){
			messageReceiver.unregisterReceiver();
		}
		super.onDestroy();
	}
	public void stopMediaService(){
		Intent intentService=new Intent(this,MediaPlayService.class);
	    stopService(intentService);
	}
	/**
	 * 会执行的操作为
	 * 1.取消所有的电源锁
	 * 2.播放器停止播放,并且删除
	 */
	@Override
	public void onPause(){
		if(mWakeLock!=null)
			mWakeLock.release();
		// The player is released on every pause; onResume restarts scrolling or runs a new task.
		playView.realse();
		show=false;

		if(AppConfig.getInstance().getPlaySound()){
			stopMediaService();
			AppConfig.getInstance().setPlaySound(false);
		}
		super.onPause();
	}
	
    public void setRightTopIDVisiable(boolean visiable,String showIDStr){
    	playView.setRightTopIdVisiable(visiable,showIDStr);
    	
    }
    
    /**
     * The value is forwarded unchanged as the PlayView roll time.
     */
    public void setPlayTime(int palyTime){
    	playView.setRoll_TIME(palyTime);
    }
	
	public void initScrollImage(){
		// -1 for both sides is MATCH_PARENT, so the PlayView fills the root layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-1);
		params.setMargins(0, 0,0,0);
		playView = new PlayView(this);
		rootlayout.addView(playView,params);
		playView.setOnEventListener(new BaseView.OnEventListener() {
			
			@Override
			public boolean onEvent(int type, String name) {
				// Type 1 closes an open video dialog and moves to the next item; type 0 shows the
				// name in a short toast; other types are ignored.
				if(type == 1){
					if(vd!=null && vd.isShowing())
						vd.dismiss();
					playView.ScrollNext();
				}else if(type == 0){
					 Toast.makeText(NapaApp.getInstance(), " "+name, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}
	
	public void initGestureDetector(){
		// The null check makes repeated calls keep the first detector.
		if(MGD==null){
			MGD=new GestureDetector(this,new GestureDetector.SimpleOnGestureListener(){
				@Override
				public boolean onSingleTapUp(MotionEvent e)
				{
					if(playView != null){
						// A single tap restarts scrolling and is always reported as handled.
						playView.ReStart();
					}
					
					return true;
				}
				@Override
				public void onLongPress(MotionEvent e)
				{
					menuControl.toggleMenu();
				}
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					boolean ret=false;
					if(e2!=null){
						int dis=(int)(e2.getX()-e1.getX());
						// A fling counts only when the horizontal travel exceeds 200 pixels and
						// horizontal speed beats vertical speed; e.g. dx -250, vx -1200, vy 300
						// scrolls left and stores direction "right".
						if(Math.abs(dis)>200 && Math.abs(velocityX)>Math.abs(velocityY)){
							if(velocityX>0){
								playView.ScrollRightFling();
								// The stored direction is the opposite of the finger's motion: a
								// rightward fling records "left".
								AppConfig.getInstance().setDirection("left");
							}else{
								playView.ScrollLeftFling();
								AppConfig.getInstance().setDirection("right");
							}
							ret = true;
						}
					}
					return ret;
				}
			});
		}
	}
	public void goLeft(){
		LogUtil.i("goleft");
		playView.goLeft();
	}
	public void goRight(){
		LogUtil.i("goRight");
		playView.goRight();
	}
	public void goScroll(){
		LogUtil.i("goScroll");
		playView.ReStart();
	}
	public void goUp(){
		LogUtil.i("goUp");
		if(menuControl.isshowing()){
			menuControl.PostDelay();
		}
		playView.goUP();
	}
	public void goDown(){
		LogUtil.i("goDown");
		if(menuControl.isshowing()){
			menuControl.PostDelay();
		}
		playView.goDown();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false on the back-key path, which returns before super.onKeyDown.
        boolean res = false;
		LogUtil.e("播放时按钮触发");
		// Centre, enter, arrows and menu break out to super.onKeyDown after being handled; back
		// returns early and other keys go straight to super.
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			goScroll();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			goUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			goDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			AppConfig.getInstance().setDirection("left");
			goLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			AppConfig.getInstance().setDirection("right");
			goRight();
			break;
		case KeyEvent.KEYCODE_MENU:
			// TV or network video opens its selector dialog; any other content toggles the side
			// menu.
			if(playView.isTVorNetVideo())
				playView.showSelectorMenuDialog();
			else
				menuControl.toggleMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back is resolved in order: close the menu, hide the media controller, offer the
			// video dialog, stop a lottery, swallow during an advert, otherwise leave.
			if(menuControl.isshowing()){
				menuControl.hide();
			}
		    else{
		    	if(playView.isVideo()){
		    		if(playView.isMediaControllerShowing()){
		    			playView.hideMediaController();
		    			return res;
		    		}
		    		showVideoDialog();
		    	}else{
		    		
		    		if(isAward){
		    			//停止抽奖----开始播放
		    			playView.closeLottery();
		    			playView.startScroll();
		    			playView.ScrollPlus();
		    			isAward = false;
		    		}else{
		    			if(isAd){
		    	    		return true;
		    	    	}	
		    			isAd = false;
		    			exitPlayer();
		    		}
		    		
		    	}
		    }
		    // Returning here skips super.onKeyDown, so the system back action never finishes the
		    // activity; leaving goes through exitPlayer or the video dialog.
		    return res;
		default:
            break;
		}
        res = super.onKeyDown(keyCode, event);
        return res;
	}
	
	private void showVideoDialog(){
		// The dialog object is reused, but its texts and listeners are set again on each call.
		if(vd==null){
			vd=new VideoDialog(this);
		}
		vd.setTitle(getResources().getString(R.string.video_title));
		vd.setContent(getResources().getString(R.string.video_content));

		vd.setExit(getResources().getString(R.string.video_exit),
		new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// close video dialog
				if (vd != null) {
					vd.dismiss();
					vd = null;
				}

				// Only favourites playback saves the record and returns to the main screen;
				// otherwise exit just moves to the next item.
				if (isFromRec) {
					Boolean isnew = false;
					// Records are keyed by URL: a missing one is built from recData and saved, an
					// existing one is updated.
					VideoData videoBean = AppConfig.getInstance().getDb().findById(recData.getUrl(), VideoData.class);
					if (videoBean == null) {
						// add new Rec to database.
						videoBean = new VideoData();
						videoBean.setUrl(recData.getUrl());
						videoBean.setTime(System.currentTimeMillis());
						videoBean.setType(recData.getType());
						videoBean.setName(recData.getName());
						isnew = true;
					}

					try {
						// The record is written only when the current media is not of Video type;
						// database errors are printed and the exit still goes ahead.
						if(MediaCache.getInstance().getMedia().getType() != MediaCache.MediaType.Video){
							if(isnew)
							    AppConfig.getInstance().getDb().save(videoBean);
							else
								AppConfig.getInstance().getDb().update(videoBean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// quit
					finish();
					Intent mainIntent = new Intent(NapaApp.getInstance(), NapaMain.class);
					mainIntent.putExtra("from", "player");
					// NEW_TASK is added to the intent, which is built from the application
					// context.
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(mainIntent);
				} else {
					playView.ScrollNext();
				}
			}
		});

		vd.setCancel(getResources().getString(R.string.video_continue));
		vd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Dropping the reference on cancel makes the next call build a new dialog.
				vd=null;
			}
		});
		
		initVideoDialog();
		vd.show();
	}
	/**
	 * Always builds a new dialog, offering a newly added item by index while a video is on screen.
	 */
	private void showVideoDialog(String value){
		if(vd!=null){
			vd.dismiss();
			vd = null;
		}
		vd=new VideoDialog(this);
		vd.setTitle(getResources().getString(R.string.new_info));
		vd.setContent(getResources().getString(R.string.allow_isvideo));
		// value must be a decimal media index; parseInt throws otherwise.
		final int next=Integer.parseInt(value);
		MediaInfo info=MediaCache.getInstance().getMedia(next);
        
		// A preview image is shown only for picture and text media.
		if(info.getType().equals(MediaCache.MediaType.Picture) || info.getType().equals(MediaCache.MediaType.Text)){
           vd.setPreViewImage(info.getBitmap(true)); 
		}
		vd.setExit(getResources().getString(R.string.video_exit),
		new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							vd.dismiss();
							vd = null;
							playView.dismissSmd();
							// Exiting the video inserts the offered item into the scroll and hides
							// the download notice.
							playView.addScroll(next);
							playView.hideLoadingInfo();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
		});
		vd.setCancel(getResources().getString(R.string.video_continue), 15000);
		vd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				vd=null;
				// After cancelling, scrolling is restarted only if the player is idle.
				if(!playView.isPlaying()){
					goScroll();
				}
			}
		});
		
		initVideoDialog();
		vd.show();
	}

	/**
	 * Docks the dialog on the left at full display height and 30% width; a 1920x1080 display gives
	 * a 576x1080 window.
	 */
	private void initVideoDialog(){
		Window dialogWindow = vd.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		lp.height = d.getHeight();
        lp.width = (int) (d.getWidth() * 0.3);
		
        dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations (R.style.video_dialog_animation);
	}

	/**
	 * 处理广播发来的指令
	 * @param task 指令数据
	 */
	@Override
	public void dealBroadCast(UITaskData task){
		String value = task.getValue();
        String title = task.getTitle();
        boolean isLimit = task.isLimit();
        LogUtil.e("NapaPlayer == 接受到广播后：正在执行操作");
        LogUtil.e("NapaPlayer == 标题："+title+"内容："+value);
        
		// Every case returns except SoundPlay and default, which fall through to the final log.
		switch(task.getCommand()){
        case ShowCommpont:
        	LogUtil.e("NapaPlayer ——> ShowCommpont");
			// While a video is shown the new item is offered through the side dialog instead of
			// being inserted at once.
			if(playView.isVideo() ){
				if(playView.isPlaying()){
					goScroll();
				}
				showVideoDialog(value);
			}else{
				try{
					playView.addScroll(Integer.parseInt(value));
					playView.hideLoadingInfo();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			return;
        case Ad:
        	LogUtil.e("NapaPlayer  ==  Ad播放器接受到播放广告的命令");
        	//记住当前的播放时间
            remmemberTime = playView.getRoll_TIME();
        	
        	int playTime = task.getSecondNum();
        	// A zero second count keeps the current roll time.
        	if(playTime != 0){
        		setPlayTime(playTime);
        	}
        	
        	if(playView.isVideo()){
				if(playView.isPlaying()){
					goScroll();
				}
				showVideoDialog(value);
			}else{
				try{
					playView.addScroll(Integer.parseInt(value));
					playView.hideLoadingInfo();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
        	
        	setRightTopIDVisiable(true, "广告");
        	
        	// An existing timer is reused; advertHandler nulls it on finish so the next advert
        	// builds a new one.
        	if(advertCountDownTimer == null){
        		// Seconds are converted to milliseconds with a 1000 ms tick. For example, 30 gives
        		// 30000 ms; 0 takes the roll time, which is in milliseconds already.
        		advertCountDownTimer = new AdvertCountDownTimer(playTime != 0 ? playTime*1000 : playView.getRoll_TIME(),1000,advertHandler,task);
        	}
        	advertCountDownTimer.start();
        	
        	return;
        case Control:
        	LogUtil.e("NapaPlayer  ==  控制器");
        	// Control values map to PlayView actions; unknown values do nothing.
        	if(value.equals("right")){
        		playView.goRight();
        	}else if(value.equals("left")){
        		playView.goLeft();
        	}else if(value.equals("normal")){
        		playView.ReStart();
        	}else if(value.equals("run")){
        		playView.startScroll();
        		playView.postDelayed();
            }else if(value.equals("stop")){
            	playView.stopScroll();
            }else if(value.equals("close")){//关闭当前界面---开始播放
            	playView.startScroll();
	 			playView.ScrollPlus();
            }
        	return;
        case Normal:
        	LogUtil.e("NapaPlayer  ==  Normal");
			playView.startScroll();
			playView.ScrollNext();
    		// A non-empty value is formatted into the delete_success message.
    		if(!"".equals(value)){
    			Toast.makeText(this, String.format(getResources().getString(R.string.delete_success), value), Toast.LENGTH_SHORT).show();
    		}
			return;
        case VideoControl:
        	LogUtil.e("NapaPlayer  ==  VideoControl");
			if(value.equals("up")){
				playView.SoundUp();
			}else if(value.equals("down")){
				playView.SoundDown();
			}
        	return;
        case ScrollMessage:
        	playView.ScrollMessge();
        	return;        
		case TVStream:
			LogUtil.e("NapaPlayer  ==  TVStream");
			if (vd != null) {
				vd.dismiss();
			}
			// A missing stream address shows a failure toast and skips to the next item.
			if (value == null || value.equals("")) {
				Toast.makeText(this, getString(R.string.videoplayfail),
						Toast.LENGTH_LONG).show();
				playView.ScrollNext();
			} else {
				playView.PlayTVStream(value, title);
			}
			return;
        
        case VideoStream:
    		LogUtil.e("NapaPlayer  ==  VideoStream");
        	isFromRec = task.getIsRec();
        	// Favourites data is captured now so the video dialog's exit can store it later.
        	if(isFromRec){
        		recData = new VideoData();
        		recData.setType(MediaCache.MediaType.NetVideo.Value());
        		recData.setName(title);
        		recData.setUrl(value);
        	}
        	if(vd != null){
        		vd.dismiss();
        	}
        	if(value==null||value.equals("")){
        		Toast.makeText(this, getString(R.string.videoplayfail), Toast.LENGTH_LONG).show();
        		playView.ScrollNext();
        	}else{
        		// Progress and the limit flag are passed through to the player unchanged.
        		playView.PlayVideoStream(value, title,task.getProgress(),isLimit);
        	}
        	return;
        case ChangeBgImg:
        	LogUtil.e("改变大图");
        	playView.hideLoadingInfo();
        	playView.setback();
        	return;
        case ChangeWx_NUM:
        	LogUtil.e("NapaPlayer  ==  ChangeWx");
			playView.setAccount(value);
			return;
        case CheckUpdate:
        	LogUtil.e("NapaPlayer  ==  ChecckUpdate");
        	Update.getInstance().check(NapaApp.getInstance(), true);
        	return;
        case ChangPeriod:
        	playView.updatePeriod();
        	return;
        case ChangTopShow:
        	LogUtil.e("NapaPlayer  ==  ChangeTopshow");
        	if(AppConfig.getInstance().getbar()){
				playView.showTop();
			}else{
				playView.hideTop();
			}
        	return;
        case Award:
        	LogUtil.e("NapaPlayer  ==  Award");
        	// run starts only when no lottery is running and stop only stops a running one, so
        	// isAward tracks the lottery; normal always closes it and resumes.
        	if(value.equals("run") && !isAward){
				playView.startLottery(); 
				isAward = true;
			}else if(value.equals("stop") && isAward){
				playView.StopAwardRoll();
				isAward = false;
			}else if(value.equals("normal")){//关闭当前界面---开始播放
				playView.closeLottery();
				playView.startScroll();
				playView.ScrollPlus();
				isAward = false;
        	}
        	return;
        case UPDATE_LOADING:
        	LogUtil.e("NapaPlayer  ==  UPDATE_LOADING");
	       	// Builds e.g. " 3" + download_info + "( 45%)" for 3 queued tasks and title "45"; the
	       	// trailing "%)" is appended after formatting, so it stays literal.
	       	String loading = new StringBuilder(String.format("%s"+getResources().getString(R.string.download_info)+"(%s",
	       			" "+TaskManager.getIntance().getTaskSize(), " "+title)+"%)").toString();
	       	playView.showLoadingInfo(loading);
        	return;
        case UPDATE_FAILURE:
        	LogUtil.e("NapaPlayer  ==   UPDATE_FAILURE");
	       	playView.hideLoadingInfo();
    			if(value != null){
    				// ENOSPC gives the storage-shortage toast, any other non-null value the
    				// network-error toast; null only hides the notice.
    				if(value.equals("ENOSPC")){
    					Toast.makeText(this, getString(R.string.Memoryshortage), Toast.LENGTH_SHORT).show();
    				}else{
    					Toast.makeText(this, getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
    				}
    			}
        	return;
        case ON_NETWORK_DISCONNECTED:
        	LogUtil.e("NapaPlayer  ==  ON_NETWORK_DISCONNECTED");
        	playView.showConnected(false);
        	return;
        case ON_NETWORK_CONNECTED:
        	LogUtil.e("");
        	playView.showConnected();
        	return;
        case SoundPlay:
        	LogUtil.e("NapaPlayer  ==  SoundPlay");

			// Empty, null or PLAYSOUND resumes sound only if the flag is set and no video is
			// shown; PAUSESOUND acts only while playing; NEWSOUND passes the title as the file.
			if (value != null && !value.equals("")
					&& !value.equals("PLAYSOUND")) {
				if (value.equals("PAUSESOUND")) {
					if (AppConfig.getInstance().getPlaySound()) {
						startAction("PAUSESOUND");
					}
				} else if (value.equals("NEWSOUND")) {
					startAction("NEWSOUND", title);
				} else if (value.equals("STOPSOUND")) {
					startAction("STOPSOUND");
				}
			} else {
				if (AppConfig.getInstance().getPlaySound()
						&& !playView.isVideo()) {
					startAction("PLAYSOUND");
				}
			}
        	break;
        case ShowDir:
        	LogUtil.e("NapaPlayer  == ShowDir");
			try{
				// An empty value reloads the default resources; otherwise the directory in value
				// is loaded, and a non-empty title is added as media and scrolled to by its
				// returned index.
				if(value == null || value.equals("")){
					MediaCache.getInstance().initResource();
					playView.startScroll();
					playView.postDelayed();
					return;
				}
				
				MediaCache.getInstance().initResource(value);
    			playView.startScroll();
				playView.postDelayed();
			
				if(title != null && !title.equals("")){
					int media=MediaCache.getInstance().addMedia(title);
					playView.addScroll(media);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return;
        case Print:
        	LogUtil.e("NapaPlayer  ==  Print");
        	
        	LogUtil.i(task.getValue());
        	// The text is broadcast under the extra "mscreen"; 60000 ms later PRINT_STOP clears
        	// LogUtil.isPrint.
        	Intent intent = new Intent("com.examle.supertext");
        	intent.putExtra("mscreen", task.getValue());
        	NapaApp.getInstance().sendBroadcast(intent);
        	
        	Message msg = new Message();
        	msg.what = WhatConfig.PRINT_STOP;
        	mPrintHandler.sendMessageDelayed(msg, 60000);//1分钟之后停止打印
        	
        	return;
        default:
        	break;
        }
        LogUtil.e("NapaPlayer  ==  其它的来了");
	}
	
	/**
	 * Created on the thread that builds the activity, so messages run on its looper.
	 */
	public Handler mPrintHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == WhatConfig.PRINT_STOP){
				LogUtil.isPrint = false;
			}
		};
	};


	/**
	 * Expects msg.obj to be the UITaskData given to the timer; it restores the roll time, drops
	 * the timer, deletes the advert by pno and exits when no tasks remain.
	 */
	private Handler advertHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if (msg.what == WhatConfig.COUNT_DOWNTIME_FINISH) {
				LogUtil.e("倒计时结束");
				LogUtil.e("NapaPalyer 323 == 设置了不在播放广告");
				isAd = false;
				playView.setRoll_TIME(remmemberTime);
				if (advertCountDownTimer != null) {
					advertCountDownTimer.cancel();
					advertCountDownTimer = null;
				}

				UITaskData task = (UITaskData) msg.obj;
				deleteAdvert(task.getPno());

				if (MediaCache.getInstance().getTaskSize() < 1) {
					exitPlayer();
				}
			}
		};
	};
	private AdvertCountDownTimer advertCountDownTimer;
	private Boolean isAward=false;
	/**
	 * Roll time saved when an advert starts, put back when it finishes.
	 */
	private int remmemberTime = 0;

	/**
	 * Deletion goes through EventManager as a DelPic event flagged as an advert.
	 */
	private void deleteAdvert(String pno) {
		TaskParamDatas task = new TaskParamDatas();
		task.setType("DelPic");
		task.setValue(pno);
		task.setAdvert(true);
		EventManager.getIntance().dealEvent(task);
	}

	private void exitPlayer() {
		LogUtil.e("即将退出播放");
		// The current play id is stored before the activity finishes and NapaMain is started with
		// from=player.
		AppConfig.getInstance().setCurrIndex(MediaCache.getInstance().getPlayId());
		finish();
		Intent mainIntent = new Intent(NapaApp.getInstance(),NapaMain.class);
		mainIntent.putExtra("from", "player");
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainIntent);
	}

	/**
	 * Sends a bare action to MediaPlayService; the overload below also attaches the file as
	 * newFile.
	 */
	public void startAction(String action) {
		Intent serviceIntent = new Intent(this, MediaPlayService.class);
		serviceIntent.setAction(action);
		startService(serviceIntent);
	}

	public void startAction(String action, String newFile) {
		Intent serviceIntent = new Intent(this, MediaPlayService.class);
		serviceIntent.setAction(action);
		serviceIntent.putExtra("newFile", newFile);
		startService(serviceIntent);
	}

	@Override
	public void onError(int type) {

	}

	@Override
	public void onStarted() {

	}

	@Override
	public void onStopped() {

	}
	@Override
	public void notifyAction(int what){
		// Only EXIT_PLAYER is acted on; other codes are ignored.
		if(what == WhatConfig.EXIT_PLAYER){
			exitPlayer();
		}
	}
	   @Override
	    public void finish() {
	        super.finish();
	        LogUtil.i("NapaPlayer调用finish");
	    }

}
