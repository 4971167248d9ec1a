/*
 * Checks a remote JSON config on a worker thread, compares its version with the installed
 * versionCode, and drives a dialog, download and install flow through Handler message codes (0/1
 * progress, 2 done, -1 error, 3 current or installed, 4 offer download, 5 no storage, 6 matched
 * brand). There are two entry points: check(c, show) updates this app, while check(c, show,
 * packageName, apkName) offers another package. pkgName being null or not decides which URL and
 * target file the confirm button, the download and openFile use. The singleton keeps context,
 * show, the dialogs and the progress counters between calls, so a second check while mpDialog
 * exists only re-shows progress instead of starting again.
 */
package com.dalrafen.scrollplayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalrafen.slidingmenu.UpdateDialog;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.ContextUtils;
import com.dalrafen.utils.FileUtil;
import com.dalrafen.utils.MD5Util;
import com.dalrafen.utils.NetHelper;
import com.dalrafen.utils.ThreadUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Update {

	
	/**
	 * Controls whether the outcome toasts for cases 3, 5 and 6 appear; both check overloads
	 * overwrite it.
	 */
	Boolean show = false;
	/**
	 * Set from Content-Length by the download thread and read by handler case 1 as the divisor for
	 * the percentage.
	 */
	private int fileSize;
	private int downLoadFileSize;
	private String filepath = AppConfig.getInstance().BASE_DIR + "/" + "w.apk";
	private ProgressDialog prog;
	/**
	 * Download progress dialog; non-null means a download was started, and handler cases -1, 2, 5
	 * and 6 reset it to null.
	 */
	private ProgressDialog mpDialog;
	private Context context;
	UpdateDialog updateAerlt;
	/**
	 * When this stays null, openFile installs after the signature check alone, without comparing
	 * checksums.
	 */
	public String md5=null;
	public String update_url="http://m.updates.example/d/software/w.apk";
	/**
	 * Runs on a pool thread started by check(c, show); fetches the config, reads the required
	 * "update.VersionInfo", and lets optional Md5, url and name keys override the fields, then
	 * posts exactly one result code to the handler.
	 */
	private void updateloading() {
		int local_VersionInfo = getAppVersionCode(context);
		String server_VersionInfo;
		try {
			String url="http://wpm.updates.example/WebEdit/WeiXin/update/u.txt";
			String fServerConfig = NetHelper.httpStringGet(url);
			// An empty or null response returns here before any parsing, and no message is posted.
			if ("".equals(fServerConfig) || fServerConfig == null) {
				return;
			}
			// getJSONObject and getString throw when a key is missing, so an absent "update"
			// object or VersionInfo lands in the catch below.
			org.json.JSONObject jsonObject =new org.json.JSONObject(fServerConfig).getJSONObject("update");
			server_VersionInfo = jsonObject.getString("VersionInfo");
			if(jsonObject.has("Md5"))
				md5 = jsonObject.getString("Md5");
			if(jsonObject.has("url"))
				update_url = jsonObject.getString("url");
			if(jsonObject.has("name"))
			{
				String name = jsonObject.getString("name");
				if(name!=null&&!name.equals(""))
					AppConfig.getInstance().SetDefaultWx(name);
			}
			if(jsonObject.has("host"))
			{
				String host = jsonObject.getString("host");
				if(host!=null){
					host.equals("");
				}
			}
			
		} catch (Exception e) {
			if (prog != null)
				prog.cancel();
			e.printStackTrace();
			return;
		} 

		// Devices whose Build.BRAND matches either name, ignoring case, get code 6 before any
		// storage or version check.
		if (Build.BRAND.equalsIgnoreCase("XiaoMi") || Build.BRAND.equalsIgnoreCase("MI")) {
			sendMsg(6);
		} else {
			if(ContextUtils.sdCardIsAvailable()){
				// The server string is parsed as a double and compared with the integer
				// versionCode, e.g. "12" against 11 posts 4, while "11" or "10.5" posts 3.
				if (Double.parseDouble(server_VersionInfo) > local_VersionInfo) {
					sendMsg(4);
				} else
					sendMsg(3);
			}
			else
				sendMsg(5);
		}
	}

	public static Update update;

	/**
	 * Lazily created on first call; every later call returns the same object and its leftover
	 * state.
	 */
	public static Update getInstance() {
		if (update == null)
			update = new Update();
		return update;
	}

	/**
	 * If a download dialog already exists, it is replaced by a fresh one bound to the new context
	 * and no check runs; otherwise the target is reset to this app and updateloading runs in the
	 * background.
	 */
	public void check(Context c, Boolean show) {
		this.context = c;
		if(mpDialog!=null){
			mpDialog.dismiss();
			mpDialog = new ProgressDialog(context);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mpDialog.setMessage(context.getString(R.string.updateingapp));
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();
		}
		else
		{
			this.show = show;
			// Clearing both names makes the handler and the confirm button use update_url and
			// filepath.
			this.pkgName = null;
			this.apkName = null;
			if (show) {
				prog = new ProgressDialog(c);
				prog.setTitle(context.getString(R.string.getinfo));
				prog.show();
			}
			ThreadUtil.executeMore(new Runnable() {
				
				@Override
				public void run() {
					updateloading();
				}
			});
			
		}
	
	}

	/**
	 * Receives codes from worker threads so that all dialog and toast work happens on the thread
	 * whose Looper the Handler was built on.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1:
					String error = msg.getData().getString("error");
					mpDialog.setMessage(error);
					mpDialog.cancel();
					mpDialog = null;
					break;
				case 0:
					mpDialog.setMax(100);
					break;
				case 1:
					// Integer percentage, e.g. 256000 of 1024000 bytes gives 25.
					int result = downLoadFileSize * 100 / fileSize;
					if (mpDialog != null)
						mpDialog.setProgress(result);
					break;
				case 2:
					mpDialog.setMessage(context
							.getString(R.string.fileloadsuccess));
					// A non-null pkgName means the second check overload started this download, so
					// its own file is opened.
					if(pkgName!=null)
					{
						openFile(download_path);
					}
					else
					{
						openFile(filepath);
					}
					mpDialog.cancel();
					mpDialog = null;
					break;
				case 3:
					if (prog != null)
						prog.cancel();
					// The else pairs with the inner if, so neither toast appears unless show is
					// true.
					if (show)
						if(pkgName!=null&&apkName!=null)
							Toast.makeText(context, context.getString(R.string.isInstalled)+apkName, Toast.LENGTH_LONG).show();
						else
							Toast.makeText(context, context.getString(R.string.isNew), Toast.LENGTH_LONG).show();
					break;
				case 4:
					if (prog != null)
						prog.cancel();
					showUpdateMessage();
					break;
				case 5:
					if (prog != null)
						prog.cancel();
					if (show)
						Toast.makeText(context, context.getString(R.string.havenosd), Toast.LENGTH_LONG).show();
					if (mpDialog != null)
						mpDialog = null;
					break;
				case 6:
					if (prog != null)
						prog.cancel();
					if (show)
						Toast.makeText(context, context.getString(R.string.havexiaomi), Toast.LENGTH_LONG).show();
					if (mpDialog != null)
						mpDialog = null;
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Replaces any previous prompt; only the other-package flow changes the button labels and
	 * message. Confirm starts the download once, and later confirms only re-show the existing
	 * progress dialog.
	 */
	private void showUpdateMessage() {
		if (updateAerlt != null)
			updateAerlt.cancel();
		updateAerlt = new UpdateDialog(context);
		if(pkgName!=null&&apkName!=null)
			{
			updateAerlt.setBtnBack(context.getString(R.string.download_later));
			updateAerlt.setBtnConfirm(context.getString(R.string.download_now));
			updateAerlt.setDialogMessage(context.getString(R.string.download)+apkName);
			}
		updateAerlt.setComfirm(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateAerlt.cancel();
				if (mpDialog == null) {
					mpDialog = new ProgressDialog(context);
					mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mpDialog.setMessage(context.getString(R.string.updateingapp));
					mpDialog.setIndeterminate(false);
					mpDialog.setCancelable(false);
					mpDialog.setProgress(0);
					mpDialog.show();
					if(pkgName!=null)
						downLoadFile(download_url, download_path);
					else
						downLoadFile(update_url, filepath);
				} else {
					mpDialog.show();//开始已下载的进度
				}
			}
		});
		updateAerlt.start();
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 */
	private void sendMsg(int what) {
		// Only what is set; callers pass no data, so the handler relies on the shared fields.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 打开文件
	 * 
	 * @param file
	 */
	private void openFile(String file) {
		// Does nothing if the file is missing. A package failing the signature check is deleted;
		// otherwise it installs when md5 is null or matches, and is deleted on mismatch, including
		// when hashing threw and MD5 stayed null.
		File newfile = new File(file);
		if (newfile.exists()) {
			String MD5 = null;
			try {
				MD5 = MD5Util.getFileMD5String(newfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The checksum comes over the same plain link as the package, or not at all, so the
			// package must also be signed as this app.
			if (!UpdateApp.isSignedAsThisApp(context, file)) {
				FileUtil.delFile(file);
			} else if (md5 == null) {
				update(file);// 安装
			} else if (md5.equals(MD5)) {
				update(file);
			} else {
				FileUtil.delFile(file);// 删除更新失败的更新文件
			}
		}
	}

	/**
	 * 更新
	 * 
	 * @param path
	 */
	private void update(String path) {
		File file = new File(path);
		Intent intent = new Intent();
		// Needed because context may not be an Activity, and starting an activity from a plain
		// Context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 下载文件
	 */
	private void downLoadFile(final String updateUrl, final String path) {
		// Streams the body into path in 512-byte chunks, posting 1 after each chunk; 0 before the
		// loop sets the dialog maximum to 100, and any exception posts -1.
		new Thread() {
			@Override
			public void run() {
				InputStream in = null;
				FileOutputStream out = null;
				HttpURLConnection con = null;
				try {
					LogUtil.i(("update_url"+updateUrl));
					// 转换URL
					URL url = new URL(updateUrl);
					// 打开链接
					con = (HttpURLConnection) url
							.openConnection();
					con.setConnectTimeout(60000);
					con.setReadTimeout(60000);
					con.setRequestMethod("GET");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setUseCaches(false);
					// 获取输入流
					in = con.getInputStream();
					// 获取文件文件大小
					fileSize = con.getContentLength();
					File fileOut = new File(path);
					out = new FileOutputStream(fileOut);
					// 初始对象
					byte[] bytes = new byte[512];
					downLoadFileSize = 0;
					sendMsg(0);
					for (int c; (c = in.read(bytes)) != -1;) {
						out.write(bytes, 0, c);
						downLoadFileSize += c;
						sendMsg(1);
					}
					// Both streams are closed before code 2 so the file is complete when openFile
					// hashes it; the finally block then closes them again without effect.
					in.close();
					out.close();
					sendMsg(2);
				} catch (Exception e) {
					sendMsg(-1);
				} finally {
					closeQuietly(in);
					closeQuietly(out);
					if (con != null)
						con.disconnect();
				}
			}

		}.start();
	}

	/**
	 * Swallows IOException so cleanup in finally cannot replace the original outcome.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	private int getAppVersionCode(Context context) {
		// Stays 0 when the lookup fails, so any positive server version then counts as newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionCode = pi.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
	/**
	 * Set only by the second check overload; apkName is shown in the prompt and the installed
	 * toast.
	 */
	private String pkgName=null,apkName=null;//hutui 
	public String download_url="http://m.updates.example/d/software/h.apk";
	private String download_path=AppConfig.getInstance().BASE_DIR + "/"+"h.apk";
	/**
	 * Stores the target package; if a download dialog exists, it is recreated with the loading
	 * text, otherwise the installed check runs at once on the calling thread.
	 */
	public void check(Context c, Boolean show, String packageName,String apkName) {
		this.show = show;
		this.apkName=apkName;
		this.pkgName = packageName;
		this.context = c;
		
		if(mpDialog!=null){
			mpDialog.dismiss();
			mpDialog = new ProgressDialog(context);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mpDialog.setMessage(context.getString(R.string.loading));
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.show();
		}
		else
			downloadHutuiApk();
			
	}
	/**
	 * Posts 3 if the package is installed, 4 to offer the download from download_url to
	 * download_path, or 5 without storage; no version comparison is made.
	 */
	private void downloadHutuiApk(){
		if(ContextUtils.sdCardIsAvailable()){
			PackageManager pm = context.getPackageManager();
			if(FileUtil.isInstalled(pm, pkgName)){
				sendMsg(3);
			}
			else
				sendMsg(4);
		}
		else
			sendMsg(5);
	}
}
