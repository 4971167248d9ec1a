/*
 * Turns each advert of an Ads schedule into a task and downloads or reuses the media, one task
 * after another. A shared static list of tasks is drained from the front by runTaskRunnable. Each
 * finished task schedules that runnable again after one second. When the list is empty,
 * resetDownloadRunnable loads one stored download record, deletes it and feeds it back through
 * addTask. After each media file is stored, it is added to MoreMediaCache and a Play broadcast is
 * sent for its location.
 */
package com.dalrafen.scrollplayer;

import android.util.SparseArray;

import com.dalrafen.scrollplayer.broadcast.MoreScreenBroadcastReceiver;
import com.dalrafen.scrollplayer.net.DownloadManager;
import com.dalrafen.scrollplayer.param.MoreTaskParams;
import com.dalrafen.scrollplayer.param.morescreen.MoreTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.print.Ads;
import com.dalrafen.scrollplayer.param.morescreen.print.Advert;
import com.dalrafen.scrollplayer.param.morescreen.print.AdvertInfo;
import com.dalrafen.scrollplayer.param.morescreen.print.Area;
import com.dalrafen.scrollplayer.param.morescreen.print.MoreMediaCache;
import com.dalrafen.scrollplayer.util.ParseDataUtil;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.database.advert.AdvertManager;
import com.dalrafen.scrollplayer.util.database.downadvert.DownDataManger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MoreTaskManager {

	private static volatile MoreTaskManager manager = null;
	/**
	 * Queue shared by every chain of runTaskRunnable; tasks are appended at the end and taken from
	 * index 0.
	 */
	private static List<UserTask> taskList = null;
	private static DownloadManager down;
	/**
	 * Set true whenever a task is taken from the list; set false only when resetDownloadRunnable
	 * runs.
	 */
	public static boolean isDownLoading = false;
	private static DownDataManger dataManger = null;
	
	public static MoreTaskManager getInstance(){
		if(manager == null){
			manager = new MoreTaskManager();
		}
		return manager;
	}
	
	/**
	 * The list and downloader are static but replaced here, so creating the instance starts them
	 * fresh.
	 */
	private MoreTaskManager(){
		taskList = new ArrayList<MoreTaskManager.UserTask>();
		down = new DownloadManager();
	}
	
	public void addTask(Ads ads){
		String pno = ads.getAdsNo();
		String template = ads.getTemplate();
		String time = ads.getStartDate();
		List<Area> areaList =  ads.getAreas();
		for(Area area : areaList){
			List<Advert>  adverts = area.getAdverts();
			String location  = area.getLocation();
			for(Advert advert : adverts){
				// Builds one task per advert in every area, so an Ads with 2 areas of 3 adverts
				// queues 6 tasks.
				MoreTaskParams taskParams = new MoreTaskParams(advert,location,template, pno, time, advert.getFileSize());
				UserTask task = new UserTask(taskParams);
				taskList.add(task);
			}
		}
		// The progress total comes from the Ads and the done size restarts at 0; it grows when an
		// advert is already stored.
		if(ads.isNeedProgress()){
			down.setNotifiMark(pno);
		    down.setInTotalSize(ads.getTotalFileSize());
		    down.setOldSize(0);
			down.startUpprogress();
		}
		ThreadUtil.executeThread(runTaskRunnable);
	}
	
	private class UserTask implements Callable<Object>{
		private MoreTaskParams moreTaskParams;
		private AdvertManager advertManager;
		private UserTask(MoreTaskParams moreTaskParams){
			this.moreTaskParams = moreTaskParams;
			advertManager = new AdvertManager();
		}
		
		@Override
		public Integer call(){
			try {
				MoreMediaCache.getInstance().initMediaQueue(moreTaskParams.getTemplate());
				AdvertInfo advertInfo = advertManager.getAdvertByResId(moreTaskParams.getAdvert().getId());
				String resPath = null;
				if(advertInfo != null){
					// Stored adverts skip the download, but their size still counts as done, so 0
					// plus 500 gives 500.
					down.setOldSize(down.getOldSize() + moreTaskParams.getFileSize());
					advertInfo.setPno(moreTaskParams.getPno());
					advertInfo.setType(moreTaskParams.getAdvert().getType());
					advertInfo.setTemplate(moreTaskParams.getTemplate());
					advertInfo.setLocation(moreTaskParams.getLocation());
					resPath = advertInfo.getResPath();
				}else{
				    resPath = down.downFile(AppConfig.getInstance().Advert_Media,
							moreTaskParams.getAdvert().getUrl(),String.valueOf(moreTaskParams.getAdvert().getId()));
					// The task was already taken off the list, so a failed download is not
					// retried; the chain just moves on after one second.
					if(resPath == null){
						ThreadUtil.executeThreadDelay(runTaskRunnable, 1 * 1000);
						return null;
					}
					advertInfo = new AdvertInfo(0, moreTaskParams.getAdvert().getId(), moreTaskParams.getPno(),
							resPath, moreTaskParams.getAdvert().getOrder() , moreTaskParams.getAdvert().getUrl(), 
							moreTaskParams.getTemplate() , moreTaskParams.getLocation(), moreTaskParams.getAdvert().getType(), moreTaskParams.getStartDate());
				}
				//保存数据至数据库
				advertManager.addAdvert(advertInfo);
				// The index that the cache returns for this media is sent with the Play command
				// for the same location.
				int index = MoreMediaCache.getInstance().addMedia(moreTaskParams.getLocation(), resPath,moreTaskParams.getPno());
				MoreScreenBroadcastReceiver.sendBroadcast(MoreTaskParam.MoreCommand.Play, moreTaskParams.getTemplate(),moreTaskParams.getLocation(),index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs on success and after a caught exception, so one failing advert does not stop
			// the chain.
			ThreadUtil.executeThreadDelay(runTaskRunnable, 1 * 1000);
			return null;
		}
		
	}
	
	Runnable runTaskRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(taskList == null || taskList.isEmpty()){
				// With nothing queued, it waits three times the request time before checking for
				// stored downloads.
				ThreadUtil.executeThreadDelay(resetDownloadRunnable, 3L * down.getRequestTime());
				return;
			}else{
				isDownLoading = true;
			}
			UserTask task = taskList.get(0);
			taskList.remove(0);
			ThreadUtil.execute(task);
		}
	};
	
	Runnable resetDownloadRunnable = new Runnable() {
			
			@Override
			public void run() {
				isDownLoading = false;
				if(dataManger == null){
					dataManger = new DownDataManger();
				}
				SparseArray<String> sparseArray = dataManger.getDownInfo();
				// Only the first stored record is used per run, and it is deleted before it is
				// queued, so the next run takes the next record.
				if(sparseArray.size() > 0){
					Integer key = sparseArray.keyAt(0);
					String value = sparseArray.valueAt(0);
					dataManger.deleteDown(key);
					addTask(ParseDataUtil.parseAdvertS(value));
				}
			}
		};

}
