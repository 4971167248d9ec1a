/*
 * Checks a remote text config for a newer version code, then downloads and offers to install the
 * app package. check claims the shared Application.isUpdate flag and asks TaskControl to read the
 * config, which comes back to the handler as ReadNetTxt. If the server version is higher, a dialog
 * offers the download. The DownAsyncTask listener then sends progress, low-storage and finished
 * messages to the same handler, which updates the notification or, after a signature check, offers
 * installation. cancel stops the task and the notification and releases the flag.
 */
package com.dalrafen.scrollplayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.view.Toast;
import com.dalrafen.scrollplayer.task.async.DownAsyncTask;
import com.dalrafen.scrollplayer.task.async.DownListenner;
import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.Param;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.ApkManagerUtil;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.util.WhatConfig;
import com.dalrafen.scrollplayer.view.ProgressNotify;
import com.dalrafen.scrollplayer.view.dialog.ConfirmDialog;

import org.json.JSONObject;

import java.util.Arrays;

public class UpdateApp {
	private DownAsyncTask asyncTask;
	/**
	 * The signature check, the version dialog and the install intent all read the file at this
	 * path.
	 */
	private String filepath = AppConfig.getInstance().Down_File + "/wpm.apk";
	private ProgressNotify notify;
	private Context context;
	/**
	 * Default download address, replaced when the config supplies a url.
	 */
	private String apkUrl = "http://m.vendor.example/d/software/w.apk";
	/**
	 * Last message built by the listener; the APK_INSTALL branch reads its result from this field,
	 * not from msg.
	 */
	private Message message;
	private static UpdateApp update;

	private UpdateApp() {
	}

	public static UpdateApp getInstance() {
		if (update == null) {
			update = new UpdateApp();
		}
		return update;
	}

	public void check(Context context, Boolean show) {
		// While another check or download holds the flag this returns at once, so two downloads
		// never start together.
		if (Application.getInstance().isUpdate) {
			if (show) {
				Toast.show(context, R.string.app_updateing);
			}
			return;
		}
		Application.getInstance().isUpdate = true;
		this.context = context;
		// Devices of these two brands are skipped: the flag is released and no request is made.
		if (Build.BRAND.equalsIgnoreCase("XiaoMi")
				|| Build.BRAND.equalsIgnoreCase("MI")) {
			if (show) {
				Toast.show(context, R.string.havexiaomi);
			}
			Application.getInstance().isUpdate = false;
			return;
		}
		// The reply reaches handler as a ReadNetTxt message holding a Param, whose isShowWait
		// field there decides whether toasts are shown.
		TaskControl.getInstance().readNetTxt(
				handler,
				"http://wpm.vendor.example/WebEdit/WeiXin/update/u.txt",
				context, show,
				context.getResources().getString(R.string.getinfo));

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (what == WhatConfig.ReadNetTxt) {
				try {
					Param result = (Param) msg.obj;
					String serverVersion = "";
					String contentMsg = context.getString(R.string.appnew);
					String fServerConfig = (String) result.obj;
					// An empty reply leaves nothing to compare, so the flag is released for a
					// later check.
					if (TextUtils.isEmpty(fServerConfig)) {
						Application.getInstance().isUpdate = false;
						return;
					}
					// Expects an "update" object with a VersionInfo integer string and optional
					// upmsg and url. A missing key or a non-numeric version throws, and the catch
					// releases the flag.
					JSONObject jsonObject = new JSONObject(fServerConfig)
							.getJSONObject("update");
					if (jsonObject != null) {
						serverVersion = jsonObject.getString("VersionInfo");
						if (jsonObject.has("upmsg")) {
							contentMsg = jsonObject.getString("upmsg");
						}
						if (jsonObject.has("url")) {
							apkUrl = jsonObject.getString("url");
						}
					}
					// check sd card
					if (FileUtil.sdCardIsAvailable()) {
						int localVersion = ApkManagerUtil
								.getAppVersionCode(context);
						// Example: server "42" against installed code 41 gives 42 > 41, so the
						// dialog is shown and the flag stays set. A server value of 41 or lower
						// releases the flag instead.
						if (!TextUtils.isEmpty(serverVersion)
								&& Integer.parseInt(serverVersion) > localVersion) {
							showConfirmDown(contentMsg);
						} else {
							if (result.isShowWait) {
								Application.getInstance().isUpdate = false;
								Toast.show(context, R.string.isNew);
							}else{
								Application.getInstance().isUpdate = false;
							}
						}
					} else {
						Application.getInstance().isUpdate = false;
						if (result.isShowWait) {
							Toast.show(context, R.string.Memoryshortage);
						}
					}
				} catch (Exception e) {
					Application.getInstance().isUpdate = false;
				}
			}
			if (what == WhatConfig.Update_Progress) {
				Integer progress = (Integer) msg.obj;
				notify.setProgress(progress);
			}
			if (what == WhatConfig.APK_INSTALL) {
				cancel();
				Boolean succeed = (Boolean) message.obj;
				// The download must have succeeded, and the file must carry this app's package
				// name and signatures, before installation is offered.
				if (succeed && isSignedAsThisApp(context, filepath)) {
					Toast.show(context, R.string.fileloadsuccess);
					showConfirmInstall();
				} else {
					Toast.show(context, R.string.down_failed);
				}
			}
			if (what == WhatConfig.SD_Enough) {
				cancel();
				Toast.show(context, R.string.Memoryshortage);
			}
		}
	};

	private void showConfirmInstall() {
		PackageInfo apkPackageInfo = ApkManagerUtil.getPackageInfoByPath(
				context, filepath);
		PackageInfo appPackageInfo = ApkManagerUtil.getPackageInfoByPackage(
				context, apkPackageInfo.packageName);
		String apkV = apkPackageInfo.versionName;
		String appV = appPackageInfo.versionName;
		String contentMsg = context.getResources().getString(
				R.string.install_confirm_content);
		// Both versionNames go into the confirm text, and the third format argument is chosen from
		// the result of checkIsNewThanInstallApp.
		if (ApkManagerUtil.checkIsNewThanInstallApp(context, filepath)) {
			contentMsg = String.format(contentMsg, appV, apkV, "旧");
		} else {
			contentMsg = String.format(contentMsg, appV, apkV, "新");
		}

		final ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setContentMsg(contentMsg);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIsCountDown(true);
		dialog.setOnComfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The signature is checked again just before the installer intent is launched.
				if (isSignedAsThisApp(context, filepath)) {
					context.startActivity(ApkManagerUtil
							.getIntentInstallApkByPath(filepath));
				} else {
					Toast.show(context, R.string.down_failed);
				}
			}
		});
		dialog.show();

	}

	/**
	 * Returns false if the archive cannot be parsed, has no signatures, or this package lookup
	 * fails. It returns true only when the package names match and Arrays.equals finds the same
	 * signatures in the same order.
	 */
	static boolean isSignedAsThisApp(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		PackageInfo apkInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		if (apkInfo == null || apkInfo.signatures == null
				|| apkInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return context.getPackageName().equals(apkInfo.packageName)
					&& Arrays.equals(appInfo.signatures, apkInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * show dialog
	 * 
	 * @param msg
	 */
	private void showConfirmDown(String msg) {
		final ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setContentMsg(msg);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIsCountDown(true);
		dialog.setOnComfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// From here the flag stays set until an APK_INSTALL or SD_Enough message calls
				// cancel, or the user declines below.
				downApk();
			}
		});
		dialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancel();
			}
		});
		dialog.show();
	}

	private void downApk() {
		notify = new ProgressNotify(context);
		notify.show();
		asyncTask = new DownAsyncTask(downListenner, filepath);
		asyncTask.execute(apkUrl);
	}

	/**
	 * Each callback wraps its result in a message for handler, so the notification and dialogs are
	 * updated inside handleMessage.
	 */
	DownListenner downListenner = new DownListenner() {
		@Override
		public void onSdEnough() {
			message = Message.obtain();
			message.what = WhatConfig.SD_Enough;
			handler.sendMessage(message);
		}

		public void onProgressChange(int progress) {
			message = Message.obtain();
			message.what = WhatConfig.Update_Progress;
			message.obj = progress;
			handler.sendMessage(message);
		}

		public void onResult(boolean result) {
			message = Message.obtain();
			message.what = WhatConfig.APK_INSTALL;
			message.obj = result;
			handler.sendMessage(message);
		}
	};

	public void cancel() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
			// The task is stopped both through the AsyncTask API and through its own cancel method
			// before the reference is dropped.
			asyncTask.cancel();
			asyncTask = null;
		}
		if (notify != null) {
			notify.cancel();
			notify = null;
		}
		// The flag is released on every call, even if no task or notification exists, so a new
		// check can start afterwards.
		Application.getInstance().isUpdate = false;
	}
}
