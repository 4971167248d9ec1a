/*
 * Holds the app's storage paths and persisted settings behind one lazily created instance.
 * Construction runs init, which takes the application context, opens the preferences file, derives
 * every directory path from a root on external storage or internal files, creates those
 * directories, opens the database and sets the cover image paths. Most other methods read or write
 * preference keys, committing each write synchronously before returning. The player id is kept
 * both in preferences and in a config.is file under the wpm directory, and getPlayerId copies
 * whichever side is missing from the other. Two reader methods replace the shared preferences
 * handle used by all later calls.
 */
package com.dalrafen.scrollplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.dalrafen.db.sqlite.FinalDb;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.util.ApkManagerUtil;
import com.dalrafen.scrollplayer.util.DateTimeUtil;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.util.OSUtil;

import java.io.File;

/**
 * Wpm中参数相关 
 */
public class AppConfig { 
	
	/**
	 *存储根目录,56iq 
	 */
	private String Root_Dir = null;
	
	/**
	 *wpm目录 
	 */
	private String WPM_DIR = null;	
	/*
	 * 数据库
	 */
	private FinalDb db;
	
	/*
	 * 当前上下文
	 */
	private Context context;
	
	/**
	 * All settings live in the "dalrafen_preferences" file, opened with MODE_PRIVATE.
	 */
	private SharedPreferences sharedPrefs;
	

	/**
	 * Each public path below stays null until init runs; the constructor calls init, so an
	 * instance from getInstance already has them set.
	 */
	public String Back_DIR = null;
	
	public String Coin_Record = null; // 投币记录文件夹存放地址 
	
	public String Media_DIR = null;

	public String Head_DIR = null; // 用户头像文件夹存放地址
	
	public String Sound_DIR = null;
	
	public String Temp_DIR = null;
	
	public String Cover_DIR = null; // 屏保文件夹存放地址
	
	public String Print_DIR = null;
	
	public String Advert_Media = null; // 广告资源文件夹存放地址	

	public String Down_File = null;
	
	public String Crash = null; // 错误日志地址
	
	public String ServerError = null; // 服务器连接日志地址

	/**
	 * Built on the first getInstance call and returned unchanged on every later call.
	 */
	private static AppConfig _appConfig;
	
	public String HCover =null;
	
	public String WCover =null;
	
	
	private AppConfig(){
		init();
	}
	
	public static AppConfig getInstance() {
		if (_appConfig == null) {
			_appConfig = new AppConfig(); 
		}
		return _appConfig;
	}

	/**
	 * 初始化保存数据的根目录
	 */
	public void init() {
		// The context must be set first, because getRootPath falls back to its files directory and
		// the preferences and database also need it.
		context=Application.getInstance();
		sharedPrefs = context.getSharedPreferences("dalrafen_preferences", Context.MODE_PRIVATE);
		Root_Dir = getRootPath(); 
		WPM_DIR = Root_Dir + "/wpm"; // wpm文件夹存放地址
		Media_DIR = WPM_DIR + "/image";
		Temp_DIR = WPM_DIR + "/temp";
		Back_DIR = WPM_DIR + "/back";
		Head_DIR = WPM_DIR + "/head"; // 用户头像文件夹存放地址
		Sound_DIR = WPM_DIR + "/sound";
		Cover_DIR = WPM_DIR + "/cover"; // 屏保文件夹存放地址
		Print_DIR = WPM_DIR + "/print";
		Advert_Media = WPM_DIR + "/screens"; // 空闲状态广告资源文件夹存放地址
		Down_File = WPM_DIR + "/downfile";
		Coin_Record = WPM_DIR + "/coin"; // 投币记录
		Crash = WPM_DIR + "/crash";
		ServerError=WPM_DIR + "/server_error";
		// Directories are created parent first, root then wpm then each subfolder, so every later
		// path already has its parent.
		FileUtil.initDirctory(Root_Dir); // 初始化根目录
		FileUtil.initDirctory(WPM_DIR); // 初始化wpm文件夹
		FileUtil.initDirctory(Media_DIR);
		FileUtil.initDirctory(Temp_DIR);
		FileUtil.initDirctory(Back_DIR);
		FileUtil.initDirctory(Head_DIR); // 初始化用户头像文件夹
		FileUtil.initDirctory(Sound_DIR);
		FileUtil.initDirctory(Cover_DIR); // 屏保文件夹
		FileUtil.initDirctory(Print_DIR);	
		FileUtil.initDirctory(Advert_Media); // 空闲状态广告资源文件夹
		FileUtil.initDirctory(Down_File);
		FileUtil.initDirctory(Coin_Record); // 投币记录
		FileUtil.initDirctory(Crash); //Crash捕获
		FileUtil.initDirctory(ServerError); //服务器连接
		// The database is opened once here; getDb only creates one itself if this field is still
		// null.
		db=FinalDb.create(context,false);
		// Both cover paths depend on Cover_DIR, so they are set after it; isCoverExists checks
		// these two files.
		HCover=Cover_DIR+File.separator+"HCover.jpg";
		WCover=Cover_DIR+File.separator+"WCover.jpg";
	}
 
	/**
	 * 获取存储根路径,sdcard不可用时使用内部存储
	 */
	private String getRootPath() {
		// With a usable sdcard the root is the external storage path plus /56iq; otherwise it is
		// the app's internal files directory plus /56iq.
		return FileUtil.sdCardIsAvailable() ? Environment
				.getExternalStorageDirectory().getPath()
				+ File.separator
				+ "56iq"
				: context.getFilesDir() + File.separator + "56iq";
	}
	
	/*
	 * 迁移  xjwlwpm,nullahphotowall--->wpm
	 */
	public void startMarge(){ 
		// These paths are always on external storage, whatever getRootPath chose, so the target
		// wpm folder may differ from WPM_DIR.
		String xjwlwpm = Environment.getExternalStorageDirectory() + File.separator + "xjwlwpm";
		String nullahphotowall = Environment.getExternalStorageDirectory() + File.separator + "nullahphotowall";
		String wpm = Environment.getExternalStorageDirectory() + File.separator + "56iq" + File.separator + "wpm";
		File file1 = new File(xjwlwpm);
		File file2 = new File(nullahphotowall);
		// Runs only when at least one legacy folder exists; both are copied into wpm before either
		// is deleted, so their contents move rather than vanish.
		if (file1.exists() || file2.exists()) {
			FileUtil.copyFolder(xjwlwpm, wpm);
			FileUtil.copyFolder(nullahphotowall, wpm);
			FileUtil.delFolder(xjwlwpm);
			FileUtil.delFolder(nullahphotowall);
		}
	}

	/*
	 * 获取数据库连接
	 */
	public FinalDb getDb()
	{
		// Only creates a database when init left the field null, using the create overload without
		// the extra flag.
		if (db == null)
		{
			db = FinalDb.create(context);
		}
		return db;
	}
	
	/**
	 * 清空所有配置
	 */
	public void clear() {
		// Removes every key in the preferences file, including NEW_VERSION, so the next isUpdate
		// sees version 0 and returns 1.
		Editor editor = sharedPrefs.edit();
		editor.clear();
		editor.commit();
	}

	public void setUser(String XMPP_HOST, String pwd, String playerId) {
		// The player id is stored as both XMPP_USERNAME and PLAYER_ID, and preferences are
		// committed before the file write, so a failed file write still leaves them updated.
		Editor editor = sharedPrefs.edit();
		editor.putString("XMPP_HOST", XMPP_HOST);
		editor.putString("XMPP_USERNAME", playerId);
		editor.putString("XMPP_PASSWORD", pwd);
		editor.putString("PLAYER_ID", playerId);
		editor.commit();

		// 保存playerId到config.is中

		try {
			// The config.is copy lets getPlayerId restore the id when preferences lack it; an
			// exception here is only printed.
			FileUtil.SaveFileUTF8(WPM_DIR + "/config.is", playerId, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getServerIP() {
		String pas = sharedPrefs.getString("XMPP_HOST", "xmpp.server.example");
		return pas;
	}

	public int getXMPPport() {
		// Read as an int, defaulting to 5222 when the key is absent.
		int bar = sharedPrefs.getInt("XMPP_PORT", 5222);
		return bar;
	}

	public String getPlayerId() {
		String bar = sharedPrefs.getString("PLAYER_ID", "");
		// An empty stored id triggers recovery from config.is, and a non-empty recovered value is
		// written back, so the next call reads it from preferences.
		if (bar.equals("")) {
			// 从文件恢复playerId
			bar = FileUtil.GetFileUTF8(WPM_DIR + "/config.is");
			if (!"".equals(bar)) {
				Editor editor = sharedPrefs.edit();
				editor.putString("PLAYER_ID", bar);
				editor.commit();
			}
		} else {
			// The reverse sync: a stored id with no file recreates config.is, so both copies exist
			// after this call when the write succeeds.
			if (!new File(WPM_DIR + "/config.is").exists()) {
				try {
					FileUtil.SaveFileUTF8(WPM_DIR + "/config.is", bar, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bar;
	}
	


	/*
	 * 服务器连接失败情况
	 */
	public void saveServerError() {
		try {
			// The line starts with a timestamp, adds a network-down note only when no network is
			// available, then the fixed failure text; any exception is printed and swallowed.
			String msg=DateTimeUtil.getNowMsForChain();
			msg+="，Server connection failure：";
			if(!OSUtil.isNetworkAvailable(Application.getInstance())){
				msg+="Network is not connected.";
			}
			msg+="Server connection failure：Connection cannot be established, can not find a server.";
			// 保存数据
			FileUtil.SaveFileUTF8(ServerError+"/服务器连接记录.txt", msg, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * APP版本更新检查
	 */
	public int isUpdate(Context context) {
		int newVersionNum = ApkManagerUtil.getAppVersionCode(context);
		// The stored version is read before the new one is saved, so it still holds the last run's
		// value; 0 means nothing was stored.
		int oldVersionNum = getVersion(0);
		setVersion(newVersionNum);
		// Example: stored 0 gives 1; stored 5 with installed 6 gives 2; stored 6 with installed 6,
		// or a lower installed version, gives 3.
		if (oldVersionNum == 0)
		/* 首次安装 */
		{
			return 1;
		} else if (newVersionNum > oldVersionNum)
		/* 更新安装 */
		{
			return 2;
		}
		/* 不需要更新 */
		return 3;
	}

	public int getVersion(int defVersion) {
		return sharedPrefs.getInt("NEW_VERSION", defVersion);
	}

	public void setVersion(int version) {
		Editor editor = sharedPrefs.edit();
		editor.putInt("NEW_VERSION", version);
		editor.commit();
	}

	public void setServerDate(String serverDate) {
		Editor editor = sharedPrefs.edit();
		editor.putString("DATE_SERVER", serverDate);
		editor.commit();
	}

	public String getServerDate() {
		return sharedPrefs.getString("DATE_SERVER", "");
	}
	
	
	public void setScreenName(String fWxNumber) {
		Editor editor = sharedPrefs.edit();
		editor.putString("SCREEN_NAME", fWxNumber);
		editor.commit();
	}

	public String getScreenName() {
		String bar = sharedPrefs.getString("SCREEN_NAME", "");
		return bar;
	}

	public void setBindWxAccount(String wxNumber) {
		Editor editor = sharedPrefs.edit();
		editor.putString("WX_NUMBER", wxNumber);
		editor.commit();
	}

	public String getBindWxAccount() {
		// When unset this returns the placeholder, which isDefaultWx treats the same as an empty
		// value.
		String bar = sharedPrefs.getString("WX_NUMBER", "default_wx_account");
		return bar;
	}
	
	/**
	 * 是否是默认微信公众号
	 */
	public boolean isDefaultWx() {
		String num = getBindWxAccount();
		if (num.equals("") || num.equals("default_wx_account")) {
			return true;
		}
		return false;
	}

	public void setScreenEmail(String email) {
		Editor editor = sharedPrefs.edit();
		editor.putString("SCREEN_EMAIL", email);
		editor.commit();
	}

	public String getScreenEmail() {
		String bar = sharedPrefs.getString("SCREEN_EMAIL", "");
		return bar;
	}
	
	public void setLastTemplate(String sceneId) {
		Editor editor = sharedPrefs.edit();
		editor.putString("ScreenTemplate", sceneId);
		editor.commit();
	}

	public String getLastTemplate() {
		String bar = sharedPrefs.getString("ScreenTemplate", "");
		return bar;
	}
	
	/*
	 * 是否开机自启动
	 */
	public void setAutoStart(boolean auto) {
		Editor editor = sharedPrefs.edit();
		editor.putBoolean("AutoStart", auto);
		editor.commit();
	}

	public boolean getAutoStart() {
		boolean bar = sharedPrefs.getBoolean("AutoStart", false);
		return bar;
	}	
	public boolean getAutoStart(Context con) {
		// Reassigns the shared sharedPrefs field from the given context, so every later call on
		// this instance uses that handle.
		sharedPrefs = con.getSharedPreferences("dalrafen_preferences", Context.MODE_PRIVATE);
		boolean bar = sharedPrefs.getBoolean("AutoStart", false);
		return bar;
	}
	/*
	 * 是否开启守护服务
	 */
	public void setAutoService(boolean auto) {
		Editor editor = sharedPrefs.edit();
		editor.putBoolean("AutoService", auto);
		editor.commit();
	}

	public boolean getAutoService() {
		// When Log.from equals the literal checked here, the stored flag is ignored and false
		// returned; otherwise an unset key counts as true.
		if(Log.from.equals("xiaomi")){
			return false;
		}else{
			return sharedPrefs.getBoolean("AutoService", true);
		}		
	}
	
	public void setWeChatReply(boolean reply) {
		Editor editor = sharedPrefs.edit();
		editor.putBoolean("WechatReply", reply);
		editor.commit();
	}

	public boolean getWeChatReply() {
		boolean bar = sharedPrefs.getBoolean("WechatReply", true);
		return bar;
	}

	/*
	 * 是否有广告媒体
	 */
    public boolean isHasAdvert()
    {
	File file = new File(Advert_Media);
	// listFiles returns null when the path is not a readable directory, so true means the folder
	// exists and has at least one entry.
	return !(file == null || file.listFiles() == null || file.listFiles().length <= 0);
    }

	/*
	 * 是否有用户到此一游
	 */
    public void setHasUser(Boolean hasUser)
    {
	Editor editor = sharedPrefs.edit();
	editor.putBoolean("HAS_USER", hasUser);
	editor.commit();
    }

    public Boolean getHasUser()
    {

	return sharedPrefs.getBoolean("HAS_USER", false);
    }

    public String getback(Context con)
    {
	return sharedPrefs.getString("back_PRE", "");
    }

    public void setback(String bar)
    {
	Editor editor = sharedPrefs.edit();
	editor.putString("back_PRE", bar);
	editor.commit();
    }

    public void setFullScreen(boolean full)
    {
	Editor editor = sharedPrefs.edit();
	editor.putBoolean("fullscreen", full);
	editor.commit();
    }

    public boolean getFullScreen()
    {
	return sharedPrefs.getBoolean("fullscreen", false);
    }

    public void setdefalutBack(boolean back)
    {
	Editor editor = sharedPrefs.edit();
	editor.putBoolean("defalutBack", back);
	editor.commit();
    }

    public boolean getIsDefalutBack()
    {
	return sharedPrefs.getBoolean("defalutBack", false);
    }
    
    public Boolean isCoverExists(){
    	// Checks the singleton's paths rather than this instance's fields; true only when both
    	// cover files exist.
    	File hcover=new File(AppConfig.getInstance().HCover); 
    	File wcover=new File(AppConfig.getInstance().WCover);
    	if(hcover.exists() && wcover.exists()){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public int getPlayerSize()
    {
	// Falls back to MediaCache.PlayerSize when the key has never been written.
	int bar = sharedPrefs.getInt("PlayerSize", MediaCache.PlayerSize);
	return bar;
    }

    public void setPlayerSize(int size)
    {
	Editor editor = sharedPrefs.edit();
	editor.putInt("PlayerSize", size);
	editor.commit();
    }

    public int getVersion(Context con)
    {
	// Like getAutoStart(Context), this replaces the sharedPrefs field used by all other methods.
	sharedPrefs = con.getSharedPreferences("dalrafen_preferences", Context.MODE_PRIVATE);
	int i = 1;
	// Parses the stored string, or reads the stored int; an unparsable value keeps the default 1.
	try
	{
	    String bar = sharedPrefs.getString("NEW_VERSION", "1");
	    i = Integer.parseInt(bar);
	} catch (ClassCastException ex)
	{
	    // Reached whenever the value was saved by setVersion, which writes an int; an absent key
	    // never gets here because getString returns the default "1".
	    i = sharedPrefs.getInt("NEW_VERSION", 1);
	} catch (Exception ex)
	{

	}
	return i;

    }

    public Boolean getbar()
    {
	return sharedPrefs.getBoolean("HideBar", true);
    }

    public void setbar(Boolean bar)
    {
	Editor editor = sharedPrefs.edit();
	editor.putBoolean("HideBar", bar);
	editor.commit();

    }

    public Boolean getHead()
    {
	return sharedPrefs.getBoolean("HeadBar", true);
    }

    public void setHead(Boolean head)
    {
	Editor editor = sharedPrefs.edit();
	editor.putBoolean("HeadBar", head);
	editor.commit();

    }
    
    

	
    public int getPeriod()
    {
		int bar = sharedPrefs.getInt("Period", 15);
		return bar;
    }

    public void setPeriod(int size)
    {
	Editor editor = sharedPrefs.edit();
	editor.putInt("Period", size);
	editor.commit();
    }

    public void setDirection(String direction)
    {
	Editor editor = sharedPrefs.edit();
	editor.putString("DIRECTION", direction);
	editor.commit();
    }

    public String getDirection()
    {
	// Defaults to "right" when no direction was stored.
	return sharedPrefs.getString("DIRECTION", "right");
    }

    /*
     * 设备类型,默认为1
     */

    public int getDeviceType()
    {
	return sharedPrefs.getInt("DeviceType", 1);

    }

    public void setDeviceType(int type)
    {
	Editor editor = sharedPrefs.edit();
	editor.putInt("DeviceType", type);
	editor.commit();
    }
    
    public String getScrollText()
    {
	return sharedPrefs.getString("ScrollText", "");
    }

    public void setScrollText(String text)
    {
	Editor editor = sharedPrefs.edit();
	editor.putString("ScrollText",text);
	editor.commit();
    }
      
    public String getXMPPpassword()
    {
	return sharedPrefs.getString("XMPP_PASSWORD", "");
    }

    public void removeUserKey()
    {
	// Only the login name and password are removed; XMPP_HOST and PLAYER_ID remain, so isRegist
	// still returns true afterwards.
	Editor editor = sharedPrefs.edit();
	editor.remove("XMPP_USERNAME");
	editor.remove("XMPP_PASSWORD");
	editor.commit();
    }

    /**
     * 用户是否注册
     */
    public boolean isRegist()
    {
	// getPlayerId may restore preferences or write config.is as a side effect; an id of only
	// whitespace counts as not registered.
	String playId = this.getPlayerId();
	if (playId.trim().equals(""))
	{
	    return false;
	} else
	{
	    return true;
	}
    }

    /*
     * 是否播放声音
     */
	public Boolean getPlaySound() {
		return sharedPrefs.getBoolean("PLAYSOUND", false);
	}

	public void setPlaySound(Boolean b) {
		Editor editor = sharedPrefs.edit();
		editor.putBoolean("PLAYSOUND", b);
		editor.commit();
	}

	public String getPrintType(){
		return sharedPrefs.getString("PRINTTYPE", "GsPrint Cannon bjc-PIXMA-iP2700");
	}

	public void setPrintType(String value){
		Editor editor = sharedPrefs.edit();
		editor.putString("PRINTTYPE", value);
		editor.commit();
	}

	/**
	 * 内部存储路径/data/data/packageName/files/56iq/wpm
	 */
	public String getRootPathData(){
		// Always the internal files path, regardless of sdcard availability, unlike getRootPath.
		return context.getFilesDir()+ File.separator + "56iq"+ File.separator + "wpm";
	}
	
	/**
	 * 外部存储路径/56iq/wpm
	 */
	public String getRootPathSd(){
		// Always the external storage path, even when getRootPath chose internal storage.
		return Environment.getExternalStorageDirectory() + File.separator + "56iq"+ File.separator + "wpm";
	}

}
