/*
 * Activity that shows a stored cover or the bundled welcome image as its background, then builds a
 * paged menu only after two conditions are both met: a background task running TVAppConfig and
 * initdata, and a 3-second delay. Both conditions report through mUIHandler's INITVIEWS message.
 * Broadcasts handled in dealBroadCast drive a screen-binding confirmation dialog, network state
 * changes tracked in the state field, a QR refresh and password-clear toasts. Lifecycle callbacks
 * keep the static isShow flag up to date and detach the page adapter in onStop and reattach it in
 * onResume. onStart fetches the server cover on a worker thread and replaces the stored one when
 * its title differs or the files are missing.
 */
package com.dalrafen.scrollplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerio.cache.CacheService;
import com.velrerio.media.ImageManager;
import com.dalrafen.Data.Cover;
import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.Toppic;
import com.dalrafen.advert.AdvertUtil;
import com.dalrafen.https.HttpUtil;
import com.dalrafen.slidingmenu.ClassicDialog;
import com.dalrafen.task.XmppManager;
import com.dalrafen.tvuidesign.PageAdapter;
import com.dalrafen.tvuidesign.SlideLayout;
import com.dalrafen.tvuidesign.widget.ViewPager;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.CommonUtils;
import com.dalrafen.utils.GlobalConfig;
import com.dalrafen.utils.ImageUtil;
import com.dalrafen.utils.ShortCutUtils;
import com.dalrafen.utils.ThreadUtil;
import com.dalrafen.utils.WebUtil;

import io.vov.zyj.api.control.TVAppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jivesoftware.smack.util.Base64;



public class NapaMain extends BaseActivity {

	private static final int INITVIEWS = 0;
	private static final int SHOW_SUCCESS = 2;
	private static final int SHOW_FAIL = 3;
	private PageAdapter mAdapter;
	private ViewPager mViewPager;
	public static Boolean isShow = true;
	TextView account;
	Drawable back;
	RelativeLayout page_layout;

	private ClassicDialog screemInfoCD;

	String[] names, xiaominames;
	ImageView wifi;

	SlideLayout title_layout;
	// Views are built only once both the background init and the start delay have finished
	private Boolean UIReady = false;
	private Boolean timeReady = false;

	/**
	 * Handler created without a looper argument, so it is bound to the thread that builds the
	 * activity (the main thread); worker threads post SHOW_SUCCESS and SHOW_FAIL here so their
	 * toasts are shown on that thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {

			case INITVIEWS:

				// Each readiness path sends INITVIEWS, so the first message is ignored and the
				// second builds the views; e.g. init ends at 1.2 s (UIReady true, timeReady false,
				// nothing happens), then the 3 s delay fires and initviews runs. Both flags are
				// reset first, so a later INITVIEWS alone cannot rebuild the views.
				if (UIReady && timeReady) {
					UIReady = false;
					timeReady = false;
					initviews();
				}
				break;
			case SHOW_SUCCESS:
				Toast.makeText(
						NapaMain.this,
						NapaApp.getInstance().getResources()
								.getString(R.string.success_to_bussness),
						Toast.LENGTH_SHORT).show();
				break;
			case SHOW_FAIL:
				Toast.makeText(
						NapaMain.this,
						NapaApp.getInstance().getResources()
								.getString(R.string.failure_to_bussness),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};


	private String location = "";
	private String newLocation = "";
	
	@Override
	public void dealBroadCast(UITaskData uitaskdata) {

		LogUtil.e("接收到广播后调用了NapaMain："+uitaskdata.getCommand());
		switch (uitaskdata.getCommand()) {
		case ChangeName:
			LogUtil.i("NapaMain ChangeName");
			// The value is split on '/': part 0 Base64-decodes to the screen name and part 1 to
			// the email; a value with fewer than two parts throws ArrayIndexOutOfBoundsException
			// here.
			final String[] screenInfo = uitaskdata.getValue().split("/");
			byte[] screemName = Base64.decode(screenInfo[0]);
			screenInfo[0] = new String(screemName);
			byte[] screemEmail = Base64.decode(screenInfo[1]);
			screenInfo[1] = new String(screemEmail);
			// The request path carries the player id and the decoded email, both re-encoded with
			// the project's own Base64 helper rather than the smack one used for decoding.
			final String baseString1 = com.dalrafen.utils.Base64.encode(AppConfig.getInstance().getPlayerId().getBytes());
			final String baseString2 = com.dalrafen.utils.Base64.encode(screenInfo[1].getBytes()); 
			
			// The dialog is created once and reused; each ChangeName broadcast sets its text and
			// click listener again.
			if(screemInfoCD == null){
				screemInfoCD = new ClassicDialog(this);
			}
			screemInfoCD.setClassicDialogAllText(getResources().getString(R.string.set_host), getResources().getString(R.string.screen_name) + screenInfo[0]
				                        + "\n" + getResources().getString(R.string.screen_info)
			                            + screenInfo[1]
				, getResources().getString(R.string.details_ok), getResources().getString(R.string.cancel));
			
			screemInfoCD.setClassicDialogOnclickListener(new View.OnClickListener(){
			     public void onClick(View arg0)
			     {
				    // The HTTP post runs off the UI thread; its outcome returns through mUIHandler
				    // because toasts must be shown on the UI thread.
				    ThreadUtil.executeMore(new Runnable() {
					   public void run() {
						   screemInfoCD.cancel();
								String url = "http://e.scrollplayer.example/api/create/"+baseString1+"/"+baseString2 ;
								String result =  HttpUtil.postBody(url,  null, 5000);
							  
			                  // Only the exact body "1" counts as success; then the name, the
			                  // email and their combined form are stored and the user flag is set.
			                  if (result.equals("1")) {
			                	  AppConfig.getInstance().SetScreenInfo(screenInfo[0]);
					              AppConfig.getInstance().SetScreenEmail(screenInfo[1]);
					              AppConfig.getInstance().SetScreenName(screenInfo[0]+"  "+screenInfo[1]);
					              AppConfig.getInstance().setHasUser(true);
					              mUIHandler.sendEmptyMessage(SHOW_SUCCESS);
			                  }else{
			                	  mUIHandler.sendEmptyMessage(SHOW_FAIL);
			                  }
					    }
				    });
			     }
			});
			// The system-alert window type shows the dialog as a system-level window, which
			// Android allows only with the system-alert-window permission.
			screemInfoCD.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
			screemInfoCD.show();
			break;

		case ON_NETWORK_DISCONNECTED:
			LogUtil.i("NapaMain ON_NETWORK_DISCONNECTED");
			// state starts at -1, so the first connect or disconnect broadcast is acted on; a
			// repeat of the current state (0 disconnected, 1 connected) is skipped.
			if (state != 0) {
				NapaApp.getInstance().stopApi();
				wifi.setImageResource(R.drawable.wifiunconnect);
				state = 0;
			}
			break;
		case ON_NETWORK_CONNECTED:
			LogUtil.i("NapaMain ON_NETWORK_CONNECTED");
			if (state != 1) {
				// On connect, device info is posted with the current player id, the API is
				// restarted and the displayed number is refreshed.
				NapaApp.getInstance().recycleBd();
				NapaApp.getInstance().postDeviceInfo(AppConfig.getInstance().getPlayerId());
				NapaApp.getInstance().startApi();
				wifi.setImageResource(R.drawable.wificonnect);
				updateScreenNumber(AppConfig.getInstance().getPlayerId());
				state = 1;
			}

			break;

		case ON_NETWORK_Register:
			LogUtil.i("NapaMain ON_NETWORK_Register");
			// mAdapter exists only after initviews has run, so a registration broadcast that
			// arrives earlier is dropped.
			if(mAdapter !=null){
				mAdapter.getQR();
			}


			break;
		case CLEAR_PASSWORD:
			LogUtil.i("NapaMain  CLEAR_PASSWORD");
            String str=uitaskdata.getValue();
            // Value "1" selects the success toast and "0" the null toast; any other value,
            // including null, selects the error toast.
            if (str != null && str.equals("1")) {
				Toast.makeText(
						NapaApp.getInstance(),
						NapaApp.getInstance().getResources()
								.getString(R.string.clear_password_suc),
						Toast.LENGTH_SHORT).show();
			} else if (str != null && str.equals("0")) {
				Toast.makeText(
						NapaApp.getInstance(),
						NapaApp.getInstance().getResources()
								.getString(R.string.clear_password_null),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						NapaApp.getInstance(),
						NapaApp.getInstance().getResources()
								.getString(R.string.clear_password_err),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			LogUtil.i("NapaMain default");
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.initScreen(this);
		// names holds four page titles and xiaominames the same list without the rec entry;
		// initviews chooses one by LogUtil.type.
		names = new String[] { getResources().getString(R.string.menu_wechat),
				getResources().getString(R.string.menu_rec),
				getResources().getString(R.string.menu_user),
				getResources().getString(R.string.menu_setting) };
		xiaominames = new String[] {

		getResources().getString(R.string.menu_wechat),
				getResources().getString(R.string.menu_user),
				getResources().getString(R.string.menu_setting) };
		setContentView(R.layout.demo_viewpage);
		page_layout = (RelativeLayout) findViewById(R.id.page_layout);
		title_layout = (SlideLayout) findViewById(R.id.title_layout);

		mViewPager = (ViewPager) findViewById(R.id.guidePages);
		account = (TextView) findViewById(R.id.account);
		account.setTextSize(GlobalConfig.getTextSize());

		wifi = (ImageView) findViewById(R.id.mainwifi);


		// AppConfig is initialised before isCoverExists reads its HCover and WCover paths.
		AppConfig.getInstance().init();

		// A stored cover is used only if both files exist; horizontal screens get WCover, all
		// others HCover.
		if (isCoverExists()) {
			if (GlobalConfig.isHorizontal()) {
				page_layout.setBackgroundDrawable(ImageUtil
						.readDrawable(AppConfig.getInstance().WCover));
			} else {
				page_layout.setBackgroundDrawable(ImageUtil
						.readDrawable(AppConfig.getInstance().HCover));
			}
		} else {
			// Falls back to the bundled welcome image, closing the stream whether or not decoding
			// succeeds.
			InputStream welcomeIn = NapaApp.getInstance().getResources()
					.openRawResource(R.drawable.welcome);
			Bitmap bit;
			try {
				bit = BitmapFactory.decodeStream(welcomeIn);
			} finally {
				try {
					welcomeIn.close();
				} catch (IOException e) {
				}
			}
			Drawable now = new BitmapDrawable(bit);
			page_layout.setBackgroundDrawable(now);
		}
		messageReceiver = new MessageBroadcastReceiver(this);
		messageReceiver.registerReceiver();
		// Guarantees at least 3000 ms before the views are built, even if init finishes sooner.
		mUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				timeReady = true;
				mUIHandler.sendEmptyMessage(INITVIEWS);
			}
		}, 3000);

		// onPostExecute runs on the UI thread, so UIReady is set and INITVIEWS is sent there, only
		// after initdata has returned.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

												TVAppConfig.getInstance().Init(
														NapaApp.getInstance());
												initdata();
												return null;
											}

			@Override
			protected void onPostExecute(Void result) {
				UIReady = true;
				mUIHandler.sendEmptyMessage(INITVIEWS);
				super.onPostExecute(result);
			}

		}.execute();


		 // The parent of the files directory is the app's data directory, which is handed to the
		 // native watcher.
		 String packageName=  getFilesDir().getParentFile().getAbsolutePath();
		 unInstallInit(packageName,"http://m.scrollplayer.example/uninstall.html");
		 AdvertUtil.chechAdvert();

	}


	MessageBroadcastReceiver messageReceiver;



	static {
		// The library must be loaded before onCreate calls unInstallInit; if it is missing, class
		// initialisation fails.
		System.loadLibrary("watch_uninstall");
	}

	// Native uninstall watcher for the app's data directory and the given page
    native private void unInstallInit( String path, String url);



	/**
	 * touchTime holds the time of the last hint-showing back press; a second press within waitTime
	 * (4000 ms) exits, see ExitApp.
	 */
	long touchTime = 0;
	long waitTime = 4000;

	private Boolean isCoverExists() {
		File HCover = new File(AppConfig.getInstance().HCover);
		File WCover = new File(AppConfig.getInstance().WCover);
		if (HCover.exists() && WCover.exists()) {
			return true;
		} else {
			return false;
		}

	}

	public int state = -1;

	/**
	 * If XmppManager has no instance, the wifi icon is left as it is.
	 */
	public void showConnected() {

		if (XmppManager.getInstance() != null) {
			if (XmppManager.getInstance().isConnected()) {
				wifi.setImageResource(R.drawable.wificonnect);
			} else {
				wifi.setImageResource(R.drawable.wifiunconnect);
			}
		}

	}

	/**
	 * A null or empty player id shows the registering text instead of a number.
	 */
	public void updateScreenNumber(String playerId) {
		String numString = playerId;
		if (playerId == null || playerId.equals("")) {
			numString = getResources().getString(R.string.registering);
		}
		account.setText(numString);
	}

	/**
	 * Runs on the AsyncTask's background thread. An isUpdate result of 1 posts first-run info and
	 * sets the default scroll text; 1 or 2 also recreate the shortcut, store the device type and
	 * fill in an empty scroll text; any other value skips both blocks.
	 */
	public void initdata() {
		int first = AppConfig.getInstance().isUpdate(NapaMain.this);
		if (first == 1) {
			 HttpUtil httpUtil = new HttpUtil();
			 httpUtil.PostFirstInfo();
			 AppConfig.getInstance().setScrollText(getResources().getString(R.string.default_scroll_text));
		}
		if (first == 1|| first == 2) {
			ShortCutUtils shortCutUtils = new ShortCutUtils(NapaMain.this);
			shortCutUtils.delShortcut();
			shortCutUtils.createShortCut();
			int type = CommonUtils.isType(NapaMain.this);
			AppConfig.getInstance().SetDeviceType(type);
			if (AppConfig.getInstance().getScrollText().equals("")) {
				AppConfig.getInstance()
						.setScrollText(
								getResources().getString(
										R.string.default_scroll_text));
			}
		}

		MediaCache.getInstance().initResource();
		// The topic refresh runs on a further worker thread, so initdata returns without waiting
		// for it; a non-null list replaces every stored Toppic row (an empty list leaves the table
		// empty), while null or an exception keeps the old rows.
		ThreadUtil.executeMore(new Runnable() {

			public void run() {
				try {
					List<Toppic> toppics = HttpUtil.getTOPIC();
					if (toppics != null && toppics.size() >= 0) {
						AppConfig.getInstance().getDb()
								.deleteByWhere(Toppic.class, "1=1");
						for (int i = 0; i < toppics.size(); i++) {
							AppConfig.getInstance().getDb()
									.save(toppics.get(i));
						}
					}
				} catch (Exception e) {
					LogUtil.e("NapaMain topic update failed: " + e);
				}

			}
		});


		// back is loaded here and applied in initviews, where it replaces the cover or welcome
		// background.
		back = NapaApp.getInstance().getResources().getDrawable(R.drawable.main_page_bg);
	}

	public void initviews() {
		String from = this.getIntent().getStringExtra("from");

		// NapaPlayer is launched only when auto start is on and the intent has no "from" extra;
		// launches that set the extra stay on this screen.
		if (from == null && AppConfig.getInstance().getAutoStart()) {
			Intent mainIntent2 = new Intent(NapaApp.getInstance(),
					NapaPlayer.class);
			mainIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NapaApp.getInstance().startActivity(mainIntent2);
		}
		mAdapter = new PageAdapter(NapaMain.this);
		mViewPager.setAdapter(mAdapter);

		// LogUtil.type "tuijian" selects the four-title list; any other value selects the
		// three-title list.
		if (LogUtil.type.equals("tuijian")) {
			title_layout.init(names, mViewPager);
		} else {
			title_layout.init(xiaominames, mViewPager);
		}
		


		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				int size;
				// The page index is clamped to the last title index, 3 for four titles or 2 for
				// three; e.g. page 5 with three titles highlights title 2.
				if (LogUtil.type.equals("tuijian")) {
					size = 3;
				} else {
					size = 2;
				}
				if (arg0 > size) {
					arg0 = size;
				}
				title_layout.pageselected(arg0);
			}

		});

		showConnected();
		updateScreenNumber(AppConfig.getInstance().getPlayerId());

		page_layout.setBackgroundDrawable(back);


		// posted lives on NapaApp, so the update check runs at most once per NapaApp instance even
		// if this activity is recreated.
		if(!(NapaApp.getInstance().posted)) {
			NapaApp.getInstance().posted= true;
		  Update
	  .getInstance().check(NapaMain.this , false);

		  }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown, so the default finish does not run; ExitApp decides
		// whether to leave.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			ExitApp();
			return false;
		}

		}
		return super.onKeyDown(keyCode, event);
	}

	protected void ExitApp() {
		// A press 4000 ms or more after touchTime shows a hint and records the time; the first
		// press does this too, since touchTime starts at 0. With presses at t=10000 and t=12500
		// the gap is 2500 < 4000, so the activity finishes, and the app is stopped unless auto
		// service is on.
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(
					NapaMain.this,
					NapaMain.this.getResources().getString(
							R.string.click_to_exit), Toast.LENGTH_SHORT)
					.show();
			touchTime = currentTime;
		} else {
			finish();
			if (!AppConfig.getInstance().getAutoService()) {
				NapaApp.getInstance().stop();
			}

		}
	}


	@Override
	protected void onDestroy() {

		if (messageReceiver != null) {
			messageReceiver.unregisterReceiver();
		}

		LogUtil.i("NapaMain onDestroy");

		// Removes pending INITVIEWS and toast messages and the 3 s runnable, so none of them run
		// against a destroyed activity.
		mUIHandler.removeCallbacksAndMessages(null);

		isShow = false;
		
		NapaApp.getInstance().stopApi();

		super.onDestroy();

	}

	int index = 0;

	@Override
	public void onStop() {

		super.onStop();
		LogUtil.i("NapaMain onStop");
		// The current page is saved before the adapter is detached and destroyed; onResume
		// re-inits the adapter and selects the same title.
		index = mViewPager.getCurrentItem();
		mViewPager.setAdapter(null);
		if (mAdapter != null) {
			mAdapter.destory();
		}

		isShow = false;

	}

	@Override
	protected void onPause() {
		super.onPause();

		isShow = false;
	}

	@Override
	public void onResume() {

		super.onResume();

		LogUtil.i("NapaMain onResume");
		// mAdapter is null until initviews has run, so onResume restores nothing until the views
		// are built.
		if (mAdapter != null) {
			mAdapter.init();
			mViewPager.setAdapter(mAdapter);

			title_layout.selected(index);

		}
		// The media cache is refreshed only when ImageManager reports storage.
		if (ImageManager.hasStorage()) {
			CacheService.computeDirtySets(this);
            CacheService.startCache(this, false);
        }


		isShow = true;

		NapaApp.getInstance().start();

	}

	@Override
	protected void onStart() {

		super.onStart();
		isShow = true;


		ThreadUtil.executeMore(new Runnable() {
			
			@Override
			public void run() {
				// Compares the server cover with the first stored Cover. A different title, no
				// stored cover, or missing cover files trigger initCover; e.g. the same title with
				// both files present does nothing. A null server cover is ignored.
				Cover  c= HttpUtil.getCover();
				Cover oldC =null;
				if( AppConfig.getInstance().getDb().findAll(Cover.class).size()>0){
					 oldC =(Cover) AppConfig.getInstance().getDb().findAll(Cover.class).get(0);
				}
				if (c != null && oldC != null) {
					if (oldC.getTitle().equals(c.getTitle())) {
						LogUtil.i("封面没有更新");
					} else {
						initCover(c);
					}
				}
				if (c != null) {
					if (oldC == null  || !isCoverExists()) {
						initCover(c);
					}
				}
			}
		});
	}

	protected void initCover(Cover c) {
		// The stored cover row is replaced before both images are downloaded into Cover_DIR as
		// HCover.jpg and WCover.jpg.
		AppConfig.getInstance().getDb().deleteByWhere(Cover.class, "1=1");	
		AppConfig.getInstance().getDb().save(c);
		WebUtil.downLoadImageOnline(c.getHUrl(), AppConfig.getInstance().Cover_DIR + "/" + "HCover.jpg");
		WebUtil.downLoadImageOnline(c.getWUrl(), AppConfig.getInstance().Cover_DIR + "/" + "WCover.jpg");
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Overridden callbacks that this screen leaves empty.
	 */
	@Override
	public void onStarted() {

	}

	@Override
	public void onError(int errorCode) {

	}

	@Override
	public void notifyAction(int actionCode) {

	}

	@Override
	public void onStopped() {

	}

}
