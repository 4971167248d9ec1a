/*
 * Carries out the commands the server pushes. dealEvent maps the type string of a
 * ServerMessageParams to a Commands value, and each case then does one or more of these: changes
 * AppConfig settings, edits MediaCache or the files under Media_DIR, broadcasts a UI command
 * through MessageBroadcastReceiver, or queues work on DownTaskManager or
 * MoreScreenDownTaskManager. getIntance() hands out one shared instance. The inner DataManager
 * runnable removes a programme's adverts from the database and disk, and it stops and later
 * restarts the multi-screen player when that template is on screen.
 */
package com.dalrafen.scrollplayer.task;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;
import com.dalrafen.scrollplayer.activity.player.AdvertActivity;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.broadcast.MoreScreenBroadcastReceiver;
import com.dalrafen.scrollplayer.broadcast.OtherBroadCastReciver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.param.morescreen.MoreMediaCache;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.print.Ads;
import com.dalrafen.scrollplayer.param.morescreen.print.AdvertInfo;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.util.KeyDownUtil;
import com.dalrafen.scrollplayer.util.ParseDataUtil;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.database.advert.AdvertManager;
import com.dalrafen.scrollplayer.util.database.downadvert.DownDataManger;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EventResponse {
	/**
	 * Constant names must equal the pushed type strings exactly, because toType uses valueOf,
	 * which is case-sensitive.
	 */
	public enum Commands {
		Control, Card, Content, DelPic, ChangeWX, ChangeName, Clear, DelLocalFile, Award, Update, PlayerSize, AUTO_START, StartStream, StopStream, 
		
		Period, TopBar,VideoStream,VideoControl,MyAlbum,Print,Location,Ads,Apk,Picture,Video,ChangeBgImg,RemoveAds,Sound,
		
		NOVALUE;
		
		/**
		 * valueOf throws for an unknown name or a null, and both are caught. For example,
		 * "Control" gives Control but "control" gives NOVALUE, which reaches the default case and
		 * is ignored.
		 */
		public static Commands toType(String typeName){
			 Commands t;
				try {
					t =  Commands.valueOf(typeName);
				} catch (Exception e) {
					t =  Commands.NOVALUE;
				}
			return t;
		}
	}
	
	static EventResponse manager;
	
	
	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static EventResponse getIntance(){
		if(manager == null){
			manager = new EventResponse();
		}
		return manager;
	}
	
	
	/**
	 * Deletes the files in Media_DIR that FileUtil.getFiles picks for this pno. The result of each
	 * delete() is ignored.
	 */
	public void deleteOld(String pno){
		File[] files = FileUtil.getFiles(AppConfig.getInstance().Media_DIR, pno);
		for(int i = 0 ; i < files.length ; i++){
			files[i].delete();
		}
	}

	public void deleteCards(){
		File[] files = FileUtil.getFilesFromDir(AppConfig.getInstance().Media_DIR, FileUtil.cardfileFilter);
		for(int i = 0 ; i < files.length ; i++){
			files[i].delete();
		}
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. The added separator keeps
	 * "/sd/media2/x" from counting as inside "/sd/media". An IOException counts as outside.
	 */
	private boolean isInDir(String dir, String path){
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void dealEvent(ServerMessageParams params){
		String type = params.getTypeOrCmd();
		String cmd = params.getValueOrUrl();
		// This limit flag travels with the stream broadcasts below.
		boolean flag = params.isLimit();
		switch (Commands.toType(type)) {
		case Control:
			if(cmd.equals("right")){
				KeyDownUtil.setKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
				return;
			}
			if(cmd.equals("left")){
				KeyDownUtil.setKeyDown(KeyEvent.KEYCODE_DPAD_LEFT);
				return;
			}
			if(cmd.equals("up")){
				KeyDownUtil.setKeyDown(KeyEvent.KEYCODE_DPAD_UP);
				return;
			}
			if(cmd.equals("down")){
				KeyDownUtil.setKeyDown(KeyEvent.KEYCODE_DPAD_DOWN);
				return;
			}
			if(cmd.equals("normal")){
				KeyDownUtil.setKeyDown(KeyEvent.KEYCODE_DPAD_CENTER);
				return;
			}
			if(cmd.equals("menu")){
				KeyDownUtil.setKeyDown(KeyEvent.KEYCODE_MENU);
				return;
			}
			if(cmd.equals("back")){
				KeyDownUtil.setKeyDown(KeyEvent.KEYCODE_BACK);
				return;
			}
			// The code treats Integer.MAX_VALUE as the result for a non-integer. Any other number,
			// such as "66", is sent as a raw key code.
			int key = FileUtil.isInteger(cmd);
			if(key != Integer.MAX_VALUE){
				KeyDownUtil.setKeyDown(key);
				return;
			}
			// A value that is neither a key name nor a number goes to the UI as a Control command.
			MessageBroadcastReceiver.sendBroadcast(UICommands.Control, cmd);
			break;
		case Card:
			// The path comes from the message pno, not from the value. The value becomes the
			// file's text.
			cmd = AppConfig.getInstance().Media_DIR + "/" + params.getMsgPno()+ ".card";
			// Rejects a pno such as "../x" that would place the card outside Media_DIR.
			if(!isInDir(AppConfig.getInstance().Media_DIR, cmd)){
				return;
			}
			// The old WebView media and the card files are removed before the new card is written,
			// so one card remains. The count from addMedia is then broadcast as Weather.
			MediaCache.getInstance().removeType(MediaType.WebView);
			deleteCards();
			try {
				FileUtil.SaveFileUTF8(cmd, params.getValueOrUrl(), false);
				int num = MediaCache.getInstance().addMedia(cmd);
				MessageBroadcastReceiver.sendBroadcast(UICommands.Weather, String.valueOf(num));
			} catch (Exception e) {
				// Any failure while writing or adding ends the command without a broadcast.
				return;
			}
			break;
		case Content:
			AppConfig.getInstance().setScrollText(cmd);
			MessageBroadcastReceiver.sendBroadcast(UICommands.ScrollMessage, cmd);
			break;
		case DelPic:
			// Clears WebView media as the Card case does, then deletes the files and cache entries
			// of pno cmd.
			MediaCache.getInstance().removeType(MediaType.WebView);
			deleteOld(cmd);
			MediaCache.getInstance().removeMedia(cmd);
			MessageBroadcastReceiver.sendBroadcast(UICommands.ShowToast,
					String.format(Application.getInstance().getResources()
							.getString(R.string.delete_success), "编号 " + cmd));
			break;
		case ChangeWX:
			if (!TextUtils.isEmpty(cmd)) {
				AppConfig.getInstance().setBindWxAccount(cmd);
				MessageBroadcastReceiver.sendBroadcast(UICommands.ChangeWx, cmd);
			}
			break;
		case ChangeName:
			if (!TextUtils.isEmpty(cmd)) {
				MessageBroadcastReceiver.sendBroadcast(UICommands.ChangeName, cmd);
			}
			break;
		case Clear:
			MediaCache.getInstance().clearPlayer();
			MessageBroadcastReceiver.sendBroadcast(UICommands.Normal);
			break;
		case DelLocalFile:
			MediaCache.getInstance().clearAll();
			String str = Application.getInstance().getResources()
					.getString(R.string.delete_success);
			// The fixed label is the format argument of the delete_success string.
			str = String.format(str, "所有内容");
			MessageBroadcastReceiver.sendBroadcast(UICommands.ShowToast, str);
			
			break;
		case Award:
			MessageBroadcastReceiver.sendBroadcast(UICommands.Award, cmd);
			break;
		case Update:
			MessageBroadcastReceiver.sendBroadcast(UICommands.CheckUpdate);
			break;
		case PlayerSize:
			try{
				// The player size is saved before initResource runs. A non-numeric value ends the
				// command before either step.
				AppConfig.getInstance().setPlayerSize(Integer.parseInt(cmd));
				MediaCache.getInstance().initResource();
			}catch (Exception e) {
				return ;
			}
			break;
		case AUTO_START:
			try{
				// "1" gives true and any other integer gives false. A non-integer leaves the
				// setting unchanged.
				AppConfig.getInstance().setAutoStart(Integer.parseInt(cmd) == 1 ? true: false);
			}catch (Exception e) {
				return ;
			}
			break;
		case StartStream:
			// An empty msg pno sends TVStream, and any other sends VideoStream. Both carry the
			// url, the title and the limit flag.
			if(TextUtils.isEmpty(params.getMsgPno()))
				MessageBroadcastReceiver.sendBroadcast(UICommands.TVStream, cmd, params.getTitle(),flag);
			else
				MessageBroadcastReceiver.sendBroadcast(UICommands.VideoStream, cmd, params.getTitle(),flag);
			break;
		case StopStream:
			MessageBroadcastReceiver.sendBroadcast(UICommands.Normal);
			break;
		case Period:
			try{
				int period = Integer.parseInt(cmd);
				AppConfig.getInstance().setPeriod(period);
				MessageBroadcastReceiver.sendBroadcast(UICommands.ChangPeriod, cmd);
			}catch (Exception e) {
				return;
			}
			break;
		case TopBar:
			try{
				// Uses the same rule as AUTO_START: "1" shows the bar and any other integer hides
				// it.
				AppConfig.getInstance().setbar(Integer.parseInt(cmd) == 1 ? true: false);
				MessageBroadcastReceiver.sendBroadcast(UICommands.ChangTopShow);
			}catch (Exception e) {
				return;
			}
			break;
		case VideoStream:
			MessageBroadcastReceiver.sendBroadcast(UICommands.VideoStream, cmd, params.getTitle(),flag);
			break;
		case VideoControl:
			MessageBroadcastReceiver.sendBroadcast(UICommands.VideoControl, cmd);
			break;
		case Print : 
			// The Print payload is turned into a task by ParseDataUtil before it is queued.
			DownTaskManager.getIntance().addTask(ParseDataUtil.parsePrintInfo(params));
			break;
		case Location : 
			// The value is replaced by the parse result, and the same params object is then
			// queued.
			String md5 = ParseDataUtil.parseLocationFromWx(cmd);
			params.setValueOrUrl(md5);
			DownTaskManager.getIntance().addTask(params);
			break;
		case Ads : 
			// While MoreScreenDownTaskManager is downloading, the payload is parked in the database;
			// resetDownloadRunnable replays it once the queue drains.
			if(MoreScreenDownTaskManager.isDownLoading){
				DownDataManger dataManger = new DownDataManger();
				dataManger.insertDownInfo(params.getValueOrUrl());
			}else{
				// With no download running, the JSON is parsed now and queued straight away.
				Ads ads = ParseDataUtil.parseAdvertS(params.getValueOrUrl());
				MoreScreenDownTaskManager.getInstance().addTask(ads);
			}
			break;
		case Apk:
			// Apk is ignored when Log.from equals the value tested here.
			if(!Log.from.equals("xiaomi")){
				OtherBroadCastReciver.sendBroadcast(ParseDataUtil.parseDownApkInfo(params));
			}
			break;
		case Picture:
			DownTaskManager.getIntance().addTask(params);
			break;
		case ChangeBgImg:
			DownTaskManager.getIntance().addTask(params);
			break;
		case RemoveAds : 
			// The pno is read out of the value. DataManager runs 2 * 1000 = 2000 ms later.
			String pno = (String)ParseDataUtil.parseOther(cmd, "pno");
			ThreadUtil.executeThreadDelay(new DataManager(pno), 2 * 1000);
			break;
		case Sound : 
			DownTaskManager.getIntance().addTask(params);
			break;
		case Video : 
			// Video always goes to the queue with limit "0", whatever the server sent.
			params.setLimit("0");
			DownTaskManager.getIntance().addTask(params);
			break;
		default:
			break;
		}
	}
	
	
	// Removes the adverts of a programme; if they are playing, playback is stopped first and restarted afterwards
	public class DataManager implements Runnable{
		private String pno = null;
		private AdvertManager advertManager;
		public DataManager(String pno){
			this.pno = pno;
			advertManager = new AdvertManager();
		}

		@Override
		public void run() {
			// A pno with no advert rows leaves nothing to remove.
			final List<AdvertInfo> infos = advertManager.getAdvertSByPno(pno);
			if(infos == null || infos.size() < 1){
				return;
			}
			// Only the first row's template is looked at.
			final String template = infos.get(0).getTemplate();
			// If the advert player is on and the cache holds media for this template, the player
			// is told to exit. Otherwise the rows and files are removed at once and no restart
			// follows.
			if(AdvertActivity.isPlayAdvert && MoreMediaCache.getInstance().getMediaSizeByTemplate(template) > 0){
				MoreScreenBroadcastReceiver.sendBroadcast(MoreScreenTaskParam.MoreCommand.Exit, null);
			}else{
				advertManager.deleteAdvertByMsgPno(pno);
				deleteAdvertFile(infos);
				return;
			}
			// Both timers count from now: the deletion runs about 1 s after the Exit, and the
			// restart runs about 10 s after it.
			ThreadUtil.executeThreadDelay(new Runnable() {
				
				@Override
				public void run() {
					advertManager.deleteAdvertByMsgPno(pno);
					deleteAdvertFile(infos);
				}
			}, 1000);
			ThreadUtil.executeThreadDelay(new Runnable() {
				
				@Override
				public void run() {
					String temTemplate = template;
					// If no rows remain for the old template, getMostTemplate chooses the one to
					// play.
					if(advertManager.getAdvertSByTemplate(temTemplate).size() < 1){
						temTemplate = advertManager.getMostTemplate();
					}
					MoreScreenBroadcastReceiver.sendBroadcast(MoreScreenTaskParam.MoreCommand.Play, temTemplate);
				}
			}, 10 * 1000);
		}
		
		/**
		 * Runs after this pno's rows are deleted, so the check sees only the rows that remain. A
		 * file is deleted only when getAdvertByResPath returns false.
		 */
		private void deleteAdvertFile(List<AdvertInfo> infos){
			for(AdvertInfo advertInfo : infos){
				String path = advertInfo.getResPath();
				boolean canDelete = advertManager.getAdvertByResPath(path);
				if(!canDelete){
					FileUtil.delFile(path);
				}
			}
		}
		
		
		
	}
	
}
