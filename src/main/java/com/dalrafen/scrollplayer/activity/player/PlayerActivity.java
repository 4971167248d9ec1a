/*
 * Hosts a full-screen PlayView that scrolls through cached media, and routes remote-control keys,
 * touch gestures and incoming screen tasks to it. onResume takes a screen-bright wake lock and
 * posts a start-up step. That step either begins scrolling or replays a task handed over in the
 * launching intent under "UItask"; onPause releases the lock and the view. Later tasks arrive
 * through onTargetCome, which switches on the command to drive playback, lottery mode, background
 * sound in MediaPlayService and download status. The static flags show and isAward are shared
 * state, and isAward changes what the back key, toasts and the video dialog do.
 */
package com.dalrafen.scrollplayer.activity.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.view.Gravity;
import com.android.view.Toast;
import com.android.view.laucherview.LaucherView;
import com.android.view.laucherview.LaucherViewManager;
import com.android.view.laucherview.Type;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.UpdateApp;
import com.dalrafen.scrollplayer.activity.BaseFragmentActivity;
import com.dalrafen.scrollplayer.activity.main.MainActivity;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;
import com.dalrafen.scrollplayer.services.MediaPlayService;
import com.dalrafen.scrollplayer.task.CountDownTimer;
import com.dalrafen.scrollplayer.task.DownTaskManager;
import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.AudioManagerUtil;
import com.dalrafen.scrollplayer.view.PlayView;
import com.dalrafen.scrollplayer.view.cards.BaseView;
import com.dalrafen.scrollplayer.view.dialog.ListDialog;
import com.dalrafen.scrollplayer.view.dialog.MenuControl;
import com.dalrafen.scrollplayer.view.dialog.VideoDialog;

public class PlayerActivity extends BaseFragmentActivity{

	
	
	/**唤醒锁*/
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Tag passed to newWakeLock in onResume.
	 */
	private static final String POWER_LOCK = "PlayerActivity";

	private PlayView playView;

	private MenuControl menuControl;

	private VideoDialog backVd;
	private VideoDialog taskVd;
	
	private LaucherViewManager laucherViewManager;

	private ListDialog dialog;

	private String[] replyData;

	/**
	 * Read from AppConfig in onCreateActivity; when false, onTargetCome never opens the reply
	 * prompt.
	 */
	private boolean isWeChatReply=true;

	/**
	 * Public and static, so it can be read outside this activity; it is true from onResume until
	 * onPause, onStop or onDestroy sets it false.
	 */
	public static Boolean show = false;
	
	private CountDownTimer countDownTimer;

	/**
	 * The project's own Handler class, not android.os.Handler; onResume posts the start-up work
	 * through it.
	 */
	private Handler handler=new com.dalrafen.scrollplayer.task.async.Handler();
	
	/**
	 * 触摸事件检测
	 */
	private GestureDetector MGD;
	/**
	 * Lottery mode flag: set by an Award "run" task and cleared by Award "stop" or "normal", the
	 * back key and onDestroy. Being static, it outlives a single activity instance until onDestroy
	 * resets it.
	 */
	public static boolean isAward=false;
	
	@Override
	public void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.container_relative);
		// The play view fills the root layout with no margins.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		playView=new PlayView(this);
		((RelativeLayout)findViewById(R.id.rootlayout)).addView(playView, lp);
		playView.setOnVideoEventListener(videoOnEventListener);
		initGestureDetector();
		Application.getInstance().start();
		menuControl=new MenuControl(this, playView);
		playView.setOnImageEventListener(imageOnEventListener);
		// Registered here and unregistered in onDestroy.
		messageReceiver=new MessageBroadcastReceiver(this);
		messageReceiver.registerReceiver();
		isWeChatReply=AppConfig.getInstance().getWeChatReply();
	}
	
	
	
	@Override
	public void onResume() {
		// Any lock from an earlier resume is released before a new one is made, so repeated
		// resumes do not leave an extra lock held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWER_LOCK);
		mWakeLock.acquire();
		show=true;
		// Posting defers the start-up work until after this method and super.onResume have
		// returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				playView.showConnected();
				// An SD item count below one means the cache is empty, so it is rebuilt before
				// playing.
				if(MediaCache.getInstance().getSDsize()<1){
					MediaCache.getInstance().initResource();
				}
				Intent intent = getIntent();
				ScreenTaskParam tempt=(ScreenTaskParam) intent.getSerializableExtra("UItask");
				if(tempt==null){
					playView.startScroll();
					playView.postDelayed();
				}else{
					// Removing the extra stops a later resume with the same intent from replaying
					// the task instead of scrolling.
					intent.removeExtra("UItask");
					onTargetCome(tempt);
				}
			}
		});
		super.onResume();
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only stores the intent; the task posted by the next onResume reads its "UItask" extra.
		setIntent(intent);
	}
	
	@Override
	public void onPause() {
		if(mWakeLock!=null){
			mWakeLock.release();
		}
		tipFinish();
		playView.realse();
		show=false;
		// Background sound is stopped and the flag cleared, so a later SoundPlay "PLAYSOUND" task
		// will not restart the service until the flag is set again.
		if(AppConfig.getInstance().getPlaySound()){
			stopMediaService();
			AppConfig.getInstance().setPlaySound(false);
		}
		super.onPause();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		tipFinish();
		show=false;
	}
	
	
	
	@Override
	public void onDestroy() {
		show=false;
		isAward=false;
		if(AppConfig.getInstance().getPlaySound()){
			stopMediaService();
			AppConfig.getInstance().setPlaySound(false);
		}
		if(messageReceiver!=null){
			messageReceiver.unregisterReceiver();
			messageReceiver =null;
		}
		super.onDestroy();
	}


	private BaseView.OnPlayEventListener videoOnEventListener=new BaseView.OnPlayEventListener() {
		
		@Override
		public boolean onEvent(int eventType, String pos) {
			// Event 1 closes any open video dialog and moves to the next item; event 0 shows pos
			// as toast text; other types are ignored.
			if (eventType == 1) {
				closeVd();
				playView.scrollNext();
			} else if (eventType == 0) {
				Toast.show(PlayerActivity.this, pos);
			}
			return false;
		}
	};

	
	private BaseView.OnPlayEventListener imageOnEventListener=new BaseView.OnPlayEventListener() {
		
		@Override
		public boolean onEvent(int eventType, String pos) {
			// Any image event hides the menu.
			menuControl.hide();
			return false;
		}
	};
	
	
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the gesture detector, and its result is what this method reports.
		return MGD.onTouchEvent(event);
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key tries each step in order: hide the menu, hide the video controller, ask
		// through the video dialog, leave lottery mode, and only then return to MainActivity.
		case KeyEvent.KEYCODE_BACK:
			// 按返回键时取消升级
			UpdateApp.getInstance().cancel();
			
			if (menuControl.isshowing()) {
				menuControl.hide();
			} else {
				if(playView.isVideo()){
					if (playView.isMediaControllerShowing()) {
						playView.hideMediaController();	
					} else {
						showVideoDialog();
					}
				}else if (isAward) {
					playView.closeLottery();
					playView.startScroll();
					playView.scrollPlus();
					isAward=false;
				} else {
					// Leaving the player opens MainActivity as a new task and finishes this
					// activity.
					Intent intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("autoStart", false);
					startActivity(intent);
					PlayerActivity.this.finish();
				}
			}
			return false;
		// Centre and Enter both restart playback, the same action as a single tap.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			playView.ReStart();
			break;
		case KeyEvent.KEYCODE_ENTER:
			playView.ReStart();
			break;
		case KeyEvent.KEYCODE_MENU:
			// TV and network video get their own selector menu; other content toggles the general
			// menu.
			if (playView.isTVorNetVideo()) {
				playView.showSelectorMenuDialog();
			} else {
				menuControl.toggleMenu();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// The chosen direction is stored in AppConfig before the view moves.
			AppConfig.getInstance().setDirection("left");
			playView.goLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			AppConfig.getInstance().setDirection("right");
			playView.goRight();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			goUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			goDown();
			break;
		}
		// Every key other than Back, including unlisted ones, is reported as handled.
		return true;
	}

	
	
	
	/**
	 * The roll time set here also sets the reply prompt countdown, which reads getRoll_TIME.
	 */
	public void setPlayTime(int palyTime) {
		playView.setRoll_TIME(palyTime);
	}

	
	
	/**
	 * 初始化手势监听
	 */
	public void initGestureDetector() {
		// The detector is built only once, even if this method is called again.
		if (MGD == null) {
			MGD = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					if(playView!=null){
						playView.ReStart();
					}
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					menuControl.toggleMenu();
					
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					// A fling counts only when horizontal travel exceeds 200 pixels and horizontal
					// speed beats vertical. For example, dx −250 with velocityX −1200 and
					// velocityY 300 calls ScrollLeftFling and stores "right". The stored direction
					// is always the opposite of the name of the fling method called.
					if (e2 != null) {
						int deltaX = (int) (e2.getX() - e1.getX());
						if (Math.abs(deltaX) > 200
								&& Math.abs(velocityX) > Math.abs(velocityY)) {
							if (velocityX > 0) {
								playView.ScrollRightFling();
								AppConfig.getInstance().setDirection("left");
							} else {
								playView.ScrollLeftFling();
								AppConfig.getInstance().setDirection("right");
							}
							return true;
						}
					}
					// Short or mostly vertical flings are left unhandled.
					return false;
				}
			});
		}
	}

	public void goUp() {
		// goUp and goDown differ only in the PlayView call they make.
		if (menuControl.isshowing()) {
			menuControl.PostDelay();
		}
		playView.goUP();
	}

	public void goDown() {
		if (menuControl.isshowing()) {
			menuControl.PostDelay();
		}
		playView.goDown();
	}

	/**
	 * Dismisses whichever of the two video dialogs is showing.
	 */
	private void closeVd() {
		if (backVd != null && backVd.isShowing()) {
			backVd.dismiss();
		}
		if (taskVd != null && taskVd.isShowing()) {
			taskVd.dismiss();
		}
	}

	/**
	 * Back-press dialog: backVd is reused between calls and its texts and exit action are set
	 * again each time.
	 */
	private void showVideoDialog() {
		closeVd();
		if(backVd==null){
			backVd = new VideoDialog(this);
		}
			backVd.setTitle(getResources().getString(R.string.video_title));
			backVd.setContent(getResources().getString(R.string.video_content));
			backVd.setExit(getResources().getString(R.string.video_exit),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeVd();
							// With at most one picture cached there is nothing to move on to, so
							// Exit finishes the activity; otherwise it skips to the next item.
							if(MediaCache.getInstance().getPicSize()<=1){
								PlayerActivity.this.finish();
							}else{
								playView.scrollNext();
							}
						}
					});
			backVd.setCancel(getResources().getString(R.string.video_continue));
			backVd = initVideoDialog(backVd);
			backVd.show();
	}

	/**
	 * Asks whether to leave the current video for the media at the given cache index; only Picture
	 * and Text media get a preview image.
	 */
	private void showVideoDialog(String index) {
		if(taskVd==null){
			taskVd = new VideoDialog(this);
		}
		closeVd();

			taskVd.setTitle(getResources().getString(R.string.new_info));
			taskVd.setContent(getResources().getString(R.string.allow_isvideo));

			
			// A non-numeric index throws NumberFormatException to the caller, before the dialog is
			// shown.
			final int next=Integer.parseInt(index);
			MediaInfo info=MediaCache.getInstance().getMedia(next);
			if(info.getType().equals(MediaCache.MediaType.Picture)||info.getType().equals(MediaCache.MediaType.Text)){
				taskVd.setPreViewImage(info.getBitmap(true));
			}
			taskVd.setExit(getResources().getString(R.string.video_exit),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								taskVd.dismiss();
								playView.dismissSmd();
								// Exit jumps the scroll to the requested index, after dismissing
								// the dialog and the view's selector menu.
								playView.addScroll(next);
								playView.hideLoadingInfo();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				taskVd.setCancel(getResources().getString(R.string.video_continue),
						15000);
				taskVd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog restarts playback only if the view is not already
						// playing.
						if (!playView.isPlaying()) {
							playView.ReStart();
						}
					}
				});
				taskVd = initVideoDialog(taskVd);
				taskVd.show();
	}

	/**
	 * Docks the dialog on the left at full screen height and 30% of the width; on a 1920×1080
	 * display that gives a 576×1080 window.
	 */
	private VideoDialog initVideoDialog(VideoDialog mdialog) {
		Window dialogWindow = mdialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(android.view.Gravity.LEFT);
		WindowManager windowManager = getWindowManager();
		Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽高
		lp.height = d.getHeight();
		lp.width = (int) (d.getWidth() * 0.3);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.l_in_l_out);
		return mdialog;
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only video and web view content need to lay out again after a configuration change.
		if(playView.isVideo()){
			playView.setLayout();
		}else if(playView.isWebView()){
			playView.updateWebView();
		}
	}
	
	
	public void stopMediaService(){
		Intent intentService=new Intent(this, MediaPlayService.class);
		stopService(intentService);
	}
	
	/**
	 * Sends the action to MediaPlayService as a start command.
	 */
	public void startAction(String action) {
		Intent intent=new Intent(this, MediaPlayService.class);
		intent.setAction(action);
		startService(intent);
	}
	
	/**
	 * Same as startAction(action), but also passes the file in the "newFile" extra.
	 */
	public void startAction(String action,String newFile) {
		Intent intent=new Intent(this, MediaPlayService.class);
		intent.setAction(action);
		intent.putExtra("newFile", newFile);
		startService(intent);
	}
	
	@Override
	public void onExecute(MoreScreenTaskParam task) {
		
	}
	
	private MessageBroadcastReceiver messageReceiver;
	
	
	@Override
	public void onTargetCome(final ScreenTaskParam task) {
		// What value and the title (PATH) mean depends on the command handled below.
		final String value=task.getValue();
		String PATH=task.getTitle();
		boolean isLimit=task.isLimit();
		switch (task.getCommand()) {
		// During video, playback is restarted if it is playing, and the user is asked through
		// taskVd unless lottery mode is on. Other content jumps straight to the index in value.
		case ShowCommpont:
			if(playView.isVideo()){
				// 当前正在播放视频
				if (playView.isPlaying()) {
					playView.ReStart();
				}
				if(!isAward){
					showVideoDialog(value);
				}
			}else{
				// A bad index is only logged; the reply prompt is still considered afterwards.
				try {
					playView.addScroll(Integer.parseInt(value));
					playView.hideLoadingInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String userContent = task.getTxtContent();
				final String openId=task.getOpenId();
				// The reply prompt needs a sender openId, message text and reply enabled in the
				// config.
				if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(userContent) && isWeChatReply) {
					createReplyView(openId,userContent);
				}
			}
			break;

		case VideoStream:
			closeVd();
			// With no stream address, a failure toast is shown and the scroll moves on.
			if (value == null || value.equals("")) {
				Toast.show(this, R.string.videoplayfail);
				playView.scrollNext();
			} else {
				playView.PlayVideoStream(value, PATH,task.getProgress(),isLimit);
			}
			break;
		case TVStream:
			closeVd();
			if (TextUtils.isEmpty(value)) {
				Toast.show(this, R.string.videoplayfail);
				playView.scrollNext();
			} else {
				playView.PlayTVStream(value, PATH);
			}
			break;
		case ShowToast:
			// Toasts are suppressed while a lottery runs.
			if (!isAward) {
				Toast.show(this, task.getValue());
			}
			break;
		case Control:
			// Unknown control values are ignored; "close" resumes scrolling the same way as
			// leaving lottery mode.
			if (value.equals("right")) {
				playView.goRight();
			} else if (value.equals("left")) {
				playView.goLeft();
			} else if (value.equals("normal")) {
				playView.ReStart();
			} else if (value.equals("run")) {
				playView.startScroll();
				playView.postDelayed();
			} else if (value.equals("stop")) {
				playView.stopScroll();
			} else if (value.equals("close")) {
				playView.startScroll();
				playView.scrollPlus();
			}
			break;
		case Normal:
			playView.startScroll();
			playView.scrollNext();
			break;
		case ScrollMessage:
			playView.ScrollMessge();
			break;
		case Exit:
			finish();
			break;
		case ChangeBgImg:
			playView.hideLoadingInfo();
			playView.setback();
			break;
		case ChangeWx:
			playView.setAccount(value);
			break;
		// Same flow as ShowCommpont, but with no reply prompt, and parse errors are dropped
		// silently.
		case Weather:
			//天气预报
			if(playView.isVideo()){
				// 当前正在播放视频
				if (playView.isPlaying()) {
					playView.ReStart();
				}
				if(!isAward){
					showVideoDialog(value);
				}
			}else{
				try {
					playView.addScroll(Integer.parseInt(value));
					playView.hideLoadingInfo();
				} catch (Exception e) {
				}
			}
			break;
		case VideoControl:
			if (value.equals("up")) {
				AudioManagerUtil.getInstance(this).up();
			} else if (value.equals("down")) {
				AudioManagerUtil.getInstance(this).down();
			}
			break;
		case CheckUpdate:
			UpdateApp.getInstance().check(PlayerActivity.this, true);
			break;
		case ChangPeriod:
			playView.updatePeriod();
			break;
		case HideLoading:
			playView.hideLoadingInfo();
			break;
		case ShowDir:
			try {
				// A non-empty value rebuilds the cache from that value and restarts scrolling. If
				// a title is also given, it is added to the cache and shown at once. An empty
				// value rebuilds the default cache.
				if (!TextUtils.isEmpty(value)) {
					MediaCache.getInstance().initResource(value);
					playView.startScroll();
					playView.postDelayed();
					if (!TextUtils.isEmpty(PATH)) {
						int next = MediaCache.getInstance().addMedia(PATH);
						playView.addScroll(next);
					}	
				} else {
					MediaCache.getInstance().initResource();
					playView.startScroll();
					playView.postDelayed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ChangTopShow:
			if(AppConfig.getInstance().getbar()){
				playView.showTop();
			}else{
				playView.hideTop();
			}
			break;
		// "run" starts a lottery only when none is running and returns at once. "stop" only acts
		// during a lottery. "normal" always closes it and resumes scrolling. A repeated "run" does
		// nothing.
		case Award:
			if(value.equals("run")&&!isAward){
				playView.startLottery();
				isAward = true;
				return;
			}
			if(value.equals("stop")&&isAward){
				playView.StopAwardRoll();
				isAward=false;
			}
			if(value.equals("normal")){
				playView.closeLottery();
				playView.startScroll();
				playView.scrollPlus();
				isAward=false;
			}
			break;
		case UPDATE_LOADING:
			// With 3 queued downloads and title "45", the message is " 3", then the download_info
			// text, then "( 45%)".
			String msg=String.format("%s" + getResources().getString(R.string.download_info) + "(%s",
							" "+DownTaskManager.getIntance().getTaskSize(), " "+PATH)+"%)";
			playView.showLoadingInfo(msg);
			break;
		case UPDATE_FAILURE:
			playView.hideLoadingInfo();
			// "SdNoSpace" gives the memory toast and any other non-empty value the network error;
			// a null or empty value only hides the loading text.
			if (value != null && !"".equals(value)) {
				if(value.equals("SdNoSpace")){
					Toast.show(this, R.string.Memoryshortage);
				}else{
					Toast.show(this, R.string.networkerror);	
				}
			}
			break;
		case ON_NETWORK_DISCONNECTED:
			playView.showConnected(false);
			break;
		case ON_NETWORK_CONNECTED:
			playView.showConnected();
			break;
		case SoundPlay:
			// An empty value or "PLAYSOUND" starts sound only if sound is enabled and no video is
			// showing. "PAUSESOUND" needs sound enabled. "NEWSOUND" passes the title as the new
			// file. "STOPSOUND" is unconditional. Other values are ignored.
			if (TextUtils.isEmpty(value)||value.equals("PLAYSOUND")) {
				if (AppConfig.getInstance().getPlaySound()&&!playView.isVideo()) {
					startAction("PLAYSOUND");
				}
			} else if ("PAUSESOUND".equals(value)) {
				if(AppConfig.getInstance().getPlaySound()){
					startAction("PAUSESOUND");
				}
			} else if ("NEWSOUND".equals(value)) {
				startAction("NEWSOUND", PATH);
			} else if ("STOPSOUND".equals(value)) {
				startAction("STOPSOUND");
			}
			
			break;
		}
	}
	
	private void createReplyView(final String openId,final String userContent) {
		// Any earlier prompt, timer or reply dialog is cleared first, so only one prompt shows at
		// a time.
		tipFinish();
		LaucherView mView = new LaucherView(this);
		mView.setContentView(R.layout.reply_view);
		// The panel goes bottom-right through a new LaucherViewManager built on the application
		// context; tipFinish closes it.
		laucherViewManager = new LaucherViewManager(getApplicationContext());
		laucherViewManager.setType(Type.AUTO_FOCUS);
		laucherViewManager.setGravity(Gravity.RIGHT_BOTTOM);
		laucherViewManager.show(mView);

		final Button btnReply = (Button) mView.getContainerLayout().findViewById(
				R.id.btn_reply);
		btnReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipFinish();
				initReplyDialog();
				showReplyDialog(openId, userContent);
			}
		});

		// tipFinish has just set the timer to null, so a new one is built on every call and ticks
		// on this call's button. It runs for the roll time plus one second in 1000 ms ticks; a
		// roll time of 10000 gives 11000 ms.
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(
					new CountDownTimer.CountDownListenner() {

						@Override
						public void onFinish() {
							tipFinish();
						}

						@Override
						public void onTick(long time) {
							// Integer division drops the remainder, so 10999 ms shows as 10
							// seconds.
							long s =(int) time/ 1000;
							btnReply.setText(String.format(
									getResources().getString(R.string.fast_reply),
									s));
						}
					}, playView.getRoll_TIME() + 1000, 1000L);
		}
		countDownTimer.start();
		btnReply.requestFocus();
		btnReply.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes the prompt, and returning false leaves the event to other handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					tipFinish();
				}
				return false;
			}
		});
	}
	
	/**
	 * Can be called at any time, even repeatedly: each part is checked before it is closed, and
	 * the timer and panel manager are cleared so the next prompt builds fresh ones.
	 */
	private void tipFinish() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (laucherViewManager != null && laucherViewManager.isShow()) {
			laucherViewManager.close();
			laucherViewManager = null;
		}
	}
	
	/**
	 * The dialog and its reply texts from the user_reply array are built once and reused on later
	 * calls.
	 */
	private void initReplyDialog() {
		if (dialog == null) {
			dialog = new ListDialog(this);
			dialog.setGravity(android.view.Gravity.END | android.view.Gravity.BOTTOM);
			dialog.setAnimation(R.style.r_in_r_out);
			replyData = getResources().getStringArray(R.array.user_reply);
			dialog.setTextData(replyData);
		}
	}
	
	private void showReplyDialog(final String openId,final String userContent) {
		// The listener is replaced on each show so it captures this openId and message. The chosen
		// reply text is sent through TaskControl along with them.
		dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {

			@Override
			public void onClick(int pos, Boolean statu) {
				dialog.dismiss();
				
				TaskControl.getInstance()
						.replyWxMsg(replyData[pos],openId,userContent);
			}
		});
		dialog.show();
	}

	
	
	
}
