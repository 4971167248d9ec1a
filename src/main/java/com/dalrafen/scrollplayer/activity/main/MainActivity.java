/*
 * Runs the player's main screen: it shows a splash fragment, replaces it with the main fragment,
 * and may then start playback on its own. Startup, cover-refresh and merchant-bind results all
 * come back through one handler given to TaskControl, while screen commands arrive in onTargetCome
 * and change the main fragment, volume, local server or bind dialog. The handler enforces the
 * order: the splash-finish message, then toMain (which asks for a cover refresh), then Main_Auto
 * four seconds later, which calls autoPlay. Receivers registered in onCreateActivity are
 * unregistered in onDestroy.
 */
package com.dalrafen.scrollplayer.activity.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.view.Toast;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.UpdateApp;
import com.dalrafen.scrollplayer.activity.BaseFragmentActivity;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.broadcast.KeyBroadcastReceiver;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.broadcast.MoreScreenBroadcastReceiver;
import com.dalrafen.scrollplayer.fragment.main.MainFragment;
import com.dalrafen.scrollplayer.fragment.main.WelFragment;
import com.dalrafen.scrollplayer.param.Cover;
import com.dalrafen.scrollplayer.param.MerchantInfo;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;
import com.dalrafen.scrollplayer.task.async.DownAsyncTask;
import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.Param;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.AudioManagerUtil;
import com.dalrafen.scrollplayer.util.CommonUtils;
import com.dalrafen.scrollplayer.util.ParseDataUtil;
import com.dalrafen.scrollplayer.util.WhatConfig;
import com.dalrafen.scrollplayer.util.database.advert.AdvertManager;
import com.dalrafen.scrollplayer.view.dialog.ConfirmDialog;

/**
 * @Description 主页面
 */
public class MainActivity extends BaseFragmentActivity {

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast, since any current time minus 0 is at least 2000.
	 */
	private long touchTime = 0;
	private MessageBroadcastReceiver messageReceiver;
	private WelFragment welFragment;// 闪屏Fragment
	private MainFragment mainFragment;// 主页面Fragment
	/**
	 * Network state: -1 before any notice, 0 after a disconnect, 1 after a connect, so each
	 * network notice acts only when the state actually changes and the first notice of either kind
	 * always runs.
	 */
	private int state = -1;// 模块通用的一个状态
	private String merchantName = null;
	private String merchantAccount = null;
	/**
	 * Copies taken when the bind is confirmed, so a later ChangeName that overwrites merchantName
	 * and merchantAccount before the reply does not change what gets saved.
	 */
	private String bindMerchantName = null;
	private String bindMerchantAccount = null;
	private ConfirmDialog bindScreemDia;
	/**
	 * Flipped by each splash-finish message, so switching to the main screen takes two such
	 * messages.
	 */
	private boolean wait = false;
	private KeyBroadcastReceiver keyBroadcastReceiver;
	// flag定义
	private boolean isAutoStart = true;// 是否在加载完Activity后，自动开机播放
	/**
	 * Stays false until the main fragment is shown, so back presses during the splash are
	 * swallowed.
	 */
	private boolean isAllowExit = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With wait false, the message only sets wait and reposts itself after 1000 ms. The
			// repost finds wait true, clears it, shows the main screen and schedules Main_Auto
			// after 4000 ms, so the switch comes at least one second after the first message.
			if (WhatConfig.WelCome_Finish == what) {// 闪屏消息
				if (wait) {
					wait = false;
					toMain();
					sendEmptyMessageDelayed(WhatConfig.Main_Auto, 4000);
				} else {
					wait = true;
					sendEmptyMessageDelayed(WhatConfig.WelCome_Finish, 1000);
				}
			}
			if (what == WhatConfig.ReuqestResfreShWel) {
				Param param = (Param) msg.obj;
				Object o = param.obj;
				Cover cover = (Cover) o; // 最新的封面信息
				Cover saveCover = null; // 当前已保存的封面信息
				// The first stored Cover row counts as the saved cover; with no rows, saveCover
				// stays null.
				if (AppConfig.getInstance().getDb().findAll(Cover.class).size() > 0) {
					saveCover = AppConfig.getInstance().getDb().findAll(Cover.class).get(0);
				}
				// A new title replaces the saved cover. For example, saved "A" and received "B"
				// calls initCover.
				if (null != cover && null != saveCover && !saveCover.getTitle().equals(cover.getTitle())) {
					initCover(cover);
				}
				else if (null != cover && (null == saveCover || !AppConfig.getInstance().isCoverExists())) {
					initCover(cover);
				}
			}
			// 绑定商家的handler消息
			if (what == WhatConfig.BindMerchat) {
				Param param = (Param) msg.obj;
				Object o = param.obj;
				// A null or non-Boolean result counts as a failed bind.
				boolean isSucceed = Boolean.TRUE.equals(o);
				if (isSucceed) {
					// The account and name are those sent with the bind request.
					AppConfig.getInstance().setScreenEmail(bindMerchantAccount);
					AppConfig.getInstance().setScreenName(bindMerchantName);
					AppConfig.getInstance().setHasUser(true);
					Toast.show(MainActivity.this, R.string.success_to_bussness);
					if (mainFragment != null) {
						mainFragment.refreshQrCode();
					}
				} else {
					AppConfig.getInstance().setHasUser(false);
					Toast.show(MainActivity.this, R.string.failure_to_bussness);
				}
			}
			// 自动开机播放的handler消息
			if (what == WhatConfig.Main_Auto) {
				// ExitApp clears isAutoStart, so a Main_Auto that fires after the exit press does
				// not start playback.
				if (isAutoStart)
					autoPlay();
			}

		}
	};

	@Override
	public void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.container_framlayout);
		// 获取设备类型
		try {
			// If device detection throws NullPointerException, the device type is simply left
			// unset.
			int type = CommonUtils.isType(this);
			AppConfig.getInstance().setDeviceType(type);
		} catch (NullPointerException n) {

		}
		isAllowExit = false;
		Application.getInstance().start();
		// 获取是否在加载完Activity后，自动开机播放
		isAutoStart = this.getIntent().getBooleanExtra("autoStart", true);
		welFragment = new WelFragment();
		fragMentTransaction = fragMentManager.beginTransaction();
		fragMentTransaction.replace(R.id.content_layout, welFragment);
		fragMentTransaction.commit();
		// Passing the handler routes module-initialisation results into handleMessage above.
		TaskControl.getInstance().initApp(MainActivity.this, handler);// 各模块初始化

		// 注册广播接收者
		messageReceiver = new MessageBroadcastReceiver(this);
		messageReceiver.registerReceiver();

		// 监听Home键预加载程序关闭注册广播接收者
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// 动态注册一个广播监听器
		keyBroadcastReceiver = new KeyBroadcastReceiver();
		// 注册广播
		registerReceiver(keyBroadcastReceiver, intentFilter);
	}

	/**
	 * 闪屏结束进入主页面广告页面
	 */
	private void toMain() {
		welFragment.removeAllView();
		// 创建MainFragment
		mainFragment = new MainFragment();
		fragMentTransaction = fragMentManager.beginTransaction();
		fragMentTransaction.replace(R.id.content_layout, mainFragment);
		fragMentTransaction.commit();
		isAllowExit = true;
		// The result comes back to the handler as ReuqestResfreShWel and may call initCover.
		TaskControl.getInstance().getResfreshWel(handler);
	}

	/**
	 * 开机自动播放
	 */
	private void autoPlay() {
		// 获取自动开机播放状态
		if (AppConfig.getInstance().getAutoStart()) {
			AdvertManager advertManager = new AdvertManager();
			// 数据库是否存在广告
			if (advertManager.getAllAdvertInfo()) {
				// 优先使用上次的模板，若该模板没有广告则改用getMostTemplate返回的模板
				String lastTemplateId = AppConfig.getInstance().getLastTemplate();
				// If the last template has no adverts (size 0), the template from getMostTemplate
				// is played instead.
				if (advertManager.getAdvertSByTemplate(lastTemplateId).size() < 1)
					lastTemplateId = advertManager.getMostTemplate();
				// With stored adverts, playback is requested by broadcast instead of by starting
				// an activity here.
				MoreScreenBroadcastReceiver.sendBroadcast(MoreScreenTaskParam.MoreCommand.Play, lastTemplateId);
			}
			// 不存在则直接进入原来的播放页面
			else {
				Intent mainIntent = new Intent(this, PlayerActivity.class);
				// The activity is started with FLAG_ACTIVITY_NEW_TASK so it runs in a new task.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mainIntent);
			}
		}
		// 如果没有使用自动播放则执行版本检查
		else {
			// The update check runs only when the application is not already marked as updating.
			if (!Application.getInstance().isUpdate) {
				UpdateApp.getInstance().check(this, false);
			}
		}
	}

	/**
	 * 初始化封面
	 */
	private void initCover(Cover cover) {
		// 删除数据库中的cover
		AppConfig.getInstance().getDb().deleteByWhere(Cover.class, "1=1");
		// 重新保存最新的封面资源
		AppConfig.getInstance().getDb().save(cover);
		// 下载封面横屏图片
		DownAsyncTask targetAuth1 = new DownAsyncTask(null, AppConfig.getInstance().Cover_DIR + "/" + "HCover.jpg");
		// 设置文件地址
		targetAuth1.execute(new String[] { cover.getHUrl() });
		// 下载封面竖屏图片
		DownAsyncTask targetAuth2 = new DownAsyncTask(null, AppConfig.getInstance().Cover_DIR + "/" + "WCover.jpg");
		// 设置文件地址
		targetAuth2.execute(new String[] { cover.getWUrl() });
	}

	@Override
	public void onTargetCome(ScreenTaskParam data) {
		// Each command handled here acts on the main fragment only when it exists; unknown
		// commands are ignored.
		switch (data.getCommand()) {
		case ShowToast:// 显示提示
			// 中奖封面隐藏提示
			if (!PlayerActivity.isAward) { // 未中奖
				// While PlayerActivity is showing an award, the toast is suppressed, but the photo
				// count is still updated.
				Toast.show(this, data.getValue());
			}
			// 更新照片数量
			if (mainFragment != null)
				mainFragment.updatePhtotSize();
			break;
		case VideoControl:// 音量调节
			String value = data.getValue();
			// Values other than "up" or "down" leave the volume unchanged.
			if (value.equals("up"))
				AudioManagerUtil.getInstance(this).up();
			else if (value.equals("down"))
				AudioManagerUtil.getInstance(this).down();
			break;
		case ChangeWx:// 更换公众号
			if (mainFragment != null) {
				mainFragment.updateWxNumber(data.getValue());
				mainFragment.refreshQrCode();
			}
			break;
		case ON_NETWORK_DISCONNECTED:// 网络断开通知
			// The local server is stopped only on the first disconnect after a connect or at
			// startup; repeated notices are ignored.
			if (state != 0) {
				Application.getInstance().stopLocalServer();
				if (mainFragment != null)
					mainFragment.setWifiState(false);
				state = 0;
			}
			break;
		case ON_NETWORK_CONNECTED:// 网络已连接通知
			// On reconnect, abnormal incremental adverts are recycled, device info is posted
			// again, and the local server is restarted before the fragment shows the player id.
			if (state != 1) {
				// 回收异常增量广告
				Application.getInstance().recycleBd();
				// 重新发送设备信息上传命令
				Application.getInstance().postDeviceInfo(AppConfig.getInstance().getPlayerId());
				Application.getInstance().startLocalServer();
				if (mainFragment != null) {
					mainFragment.setWifiState(true);
					mainFragment.updateScreenNumber(AppConfig.getInstance().getPlayerId());
				}
				state = 1;
			}
			break;
		case ChangeName: // 绑定商家
			// If the payload cannot be parsed into a MerchantInfo, the command is dropped without
			// a dialog.
			MerchantInfo merchantInfo = ParseDataUtil.parseBindScreen(data.getValue());
			if (null != merchantInfo) {
				merchantName = merchantInfo.getMerchantName();
				merchantAccount = merchantInfo.getAccountID();
				// The dialog is created once and reused; its title, message and confirm listener
				// are set again for every command.
				if (bindScreemDia == null)
					bindScreemDia = new ConfirmDialog(this);
				bindScreemDia.setTitleText(getString(R.string.set_host));
				bindScreemDia.setContentMsg(new StringBuilder(getString(R.string.screen_name)).append(merchantName)
						.append("\n").append(getString(R.string.screen_info)).append(merchantAccount).toString());
				bindScreemDia.setCancelable(false);
				bindScreemDia.setCanceledOnTouchOutside(false);
				bindScreemDia.setOnComfirmClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bindScreemDia.cancel();
						// The confirmed values are stored before the request so the BindMerchat
						// reply saves exactly this account and name.
						bindMerchantAccount = merchantAccount;
						bindMerchantName = merchantName;
						TaskControl.getInstance().bindMerchant(MainActivity.this, handler, merchantAccount);

					}
				});
				// A system-alert window type lets the dialog appear above other windows, such as a
				// running player.
				bindScreemDia.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				bindScreemDia.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mainFragment != null)
			mainFragment.updatePhtotSize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed; during the splash it does nothing at all.
			if (isAllowExit) {
				ExitApp();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 两次点击退出
	 */
	protected void ExitApp() {
		long currentTime = System.currentTimeMillis();
		// Two presses less than 2000 ms apart exit. For example, a press at 10000 shows the toast;
		// a press at 11500 (1500 ms later) exits, while a press at 12500 would show the toast
		// again.
		if (currentTime - touchTime >= 2000) {
			Toast.show(this, R.string.click_to_exit);
			touchTime = currentTime;
		} else {
			finish();
			isAutoStart = false;
			// When the auto service setting is on, only the activity finishes; otherwise the app
			// is stopped and the process is killed.
			if (!AppConfig.getInstance().getAutoService()) {
				Application.getInstance().stop();
				try {
					// If killing the process throws, System.exit ends it instead.
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e1) {
					System.exit(0);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup happens before super.onDestroy: pending update work is cancelled, views are
		// released and both receivers are unregistered. The null checks make repeated cleanup
		// harmless.
		UpdateApp.getInstance().cancel();
		if (mainFragment != null) {
			mainFragment.removeAllView();
			mainFragment = null;
		}
		// 注销广播接收者
		if (messageReceiver != null) {
			messageReceiver.unregisterReceiver();
			messageReceiver = null;
		}
		if (keyBroadcastReceiver != null) {
			unregisterReceiver(keyBroadcastReceiver);
			keyBroadcastReceiver = null;
		}

		// The local server is stopped here as well, because only a network-disconnect notice stops
		// it otherwise.
		Application.getInstance().stopLocalServer();
		super.onDestroy();
	}

	@Override
	public void onExecute(MoreScreenTaskParam task) {

	}

}
