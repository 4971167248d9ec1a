/*
 * Keeps app-wide settings in one shared-preferences store and seeds and refreshes the channel
 * database. Call init on the shared instance before anything else, because it sets the context and
 * preferences the other methods read. On first run, init builds the database from the list
 * ParseUtil parses from the context. Once the stored update time is missing or stale, it rebuilds
 * the database in the background from a list fetched from serverUrl.
 */
package io.vov.zyj.api.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.dalrafen.tv.http.HttpUtil;

import io.vov.zyj.api.model.ChannelInfo;
import io.vov.zyj.api.model.POChannelList;
import io.vov.zyj.utils.ContextUtils;
import io.vov.zyj.utils.ThreadUtil;

import java.io.File;
import java.util.List;

@SuppressLint("WorldReadableFiles")
public class TVAppConfig {

	public static TVAppConfig appconfig;

	/**
	 * Creates the shared instance lazily; sharedPrefs stays null until init runs on it.
	 */
	public static TVAppConfig getInstance() {
		if (appconfig == null) {
			appconfig = new TVAppConfig();
		}
		return appconfig;
	}

	Context cxt;
	// 服务端的频道列表
	static public String serverUrl = "https://m.tvapp.example/channel.txt";
	// 节目单的服务器
	static public String programUrl = "http://adm.tvmao.com/ext/q_tv.jsp?p=";
	SharedPreferences sharedPrefs;
	static public String SHARED_PREFERENCE_NAME = "Ztv";
	static public String FirstOpen = "FirstOpen";
	static public String Updatetime = "UpdateTime";
	static public String RootPath;
	public void init(Context cxt1) {
		cxt = cxt1;
		// getRootPath reads cxt when no SD card is available, so cxt must be assigned first.
		RootPath=getRootPath();

		sharedPrefs = cxt1.getSharedPreferences(SHARED_PREFERENCE_NAME,
				Context.MODE_WORLD_READABLE);
		if (isFirstOpen()) {
			List<ChannelInfo> allinfos = ParseUtil.parse(cxt1);
			try {
				ChannelListBusiness.buildDatabase(allinfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setFirstOpen(false);
		}
		// Zero means no network refresh has ever been recorded; the interval is 36,000,000 ms, so
		// an update from eleven hours ago triggers a refetch.
		if (getUpdateTime() == 0
				|| System.currentTimeMillis() - getUpdateTime() > 60 * 60 * 10 * 1000) {
			// 每10个钟更新一次
			initChannelOnNet();
		}
	}

	public String  getRootPath(){
		if (ContextUtils.sdCardIsAvailable()) {
			String fileRootPath = "";
			fileRootPath = android.os.Environment
					.getExternalStorageDirectory().getPath();
			return fileRootPath + File.separator + "tvapp" + File.separator
					+ "wpm";

		} else {
			// Without an SD card, the path sits under the app's internal files directory.
			return cxt.getFilesDir() + File.separator + "tvapp" + File.separator
					+ "wpm";
		}
	}

	public Context getContext() {
		return cxt;
	}

	public Boolean isFirstOpen() {
		return sharedPrefs.getBoolean(FirstOpen, true);
	}

	public void setFirstOpen(Boolean isFirstOpen) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(FirstOpen, isFirstOpen);
		editor.commit();
	}

	public Long getUpdateTime() {
		return sharedPrefs.getLong(Updatetime, 0);
	}

	public void setUpdateTime(long time) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong(Updatetime, time);
		editor.commit();
	}

	public Boolean getHardDec() {
		return sharedPrefs.getBoolean("isHardDec", false);

	}

	public void setHardDec(Boolean t) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("isHardDec", t);
		editor.commit();
	}

	public void initChannelOnNet() {

		// Creates the pool if needed; without it, executeMore drops the task silently.
		ThreadUtil.start();
		ThreadUtil.executeMore(new Runnable() {
			public void run() {
				// Appending the current millisecond count gives each request a different URL.
				String result = HttpUtil.GetHttpString(serverUrl + "?v="
						+ System.currentTimeMillis());
				List<ChannelInfo> allinfos = ParseUtil.parse(result);
				// A failed or unreadable fetch keeps the old channels, and the next init tries again.
				if (allinfos.isEmpty())
					return;
				try {
					ChannelListBusiness.clearAllOldDatabase();
					ChannelListBusiness.buildDatabase(allinfos);
					// The time is saved only after a rebuild succeeds, so a failed one is retried
					// on the next init.
					setUpdateTime(System.currentTimeMillis());
					Log.i("tag", "update time");
				} catch (Exception e) {
					e.printStackTrace();
					// If rebuilding from the fetched list throws, the database is cleared again
					// and rebuilt from the context-parsed list.
					try {
						ChannelListBusiness.clearAllOldDatabase();
						ChannelListBusiness.buildDatabase(ParseUtil.parse(cxt));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

		});

	}

	/**
	 * Returns the first channel whose name matches the title, with its url overwritten, or else a
	 * new object carrying only the url, so the result is never null.
	 */
	public POChannelList getPoChannel(String url, String title) {
		POChannelList info = null;
		
		List<POChannelList> infos = ChannelListBusiness.getAllSearchChannels(
				"name", title);
		if (infos != null&&infos.size()>0) {
			info = infos.get(0);
			info.url = url;
		} else {
		
			info=new POChannelList();
			info.url = url;
		}
		return info;
	}
}
