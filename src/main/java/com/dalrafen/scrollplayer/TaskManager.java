/*
 * Serial download queue held in a lazily created singleton. addTask wraps the parameters in a
 * UserTask and drops it if its URL matches a queued or running task. It starts the task at once
 * when idle, otherwise appends it. Each task downloads on a ThreadUtil thread according to its
 * type: print images go to the print flow, background images replace the backdrop, and all else
 * becomes a media item announced to the UI. A task's finally block calls runTask, which starts the
 * next queued task, so at most one runs at a time; taskList is the lock guarding running and
 * runTask.
 */
package com.dalrafen.scrollplayer;

import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.net.DownloadManager;
import com.dalrafen.scrollplayer.param.Item;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.TaskParams;
import com.dalrafen.scrollplayer.param.morescreen.print.PrintInfo;
import com.dalrafen.scrollplayer.task.async.DownAsyncTask;
import com.dalrafen.scrollplayer.util.ThreadUtil;
import com.dalrafen.scrollplayer.util.database.print.PrintDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TaskManager {
	
	/**
	 * Cleared by closeself, so the next getIntance builds a fresh manager with a new
	 * DownloadManager.
	 */
	static volatile TaskManager manager = null;
	
	public TaskManager(){
		down = new DownloadManager();
	}
	
	private boolean running = false ;
	
	UserTask runTask = null ;
	
	DownloadManager down = null ;
	
	public DownloadManager getLoadManager(){
		if(down==null)
			down = new DownloadManager();
		return down ;
	}
	
	Boolean isstop = false ;
	
	private List<UserTask> taskList = new ArrayList<>();
	
	/**
	 * 获取单例
	 */
	public static TaskManager getIntance(){
		if(manager==null){
			manager = new TaskManager();
		}
		return manager ;
	}
	
	public int getTaskSize(){
		// Queued tasks plus one for the running slot, e.g. two queued gives 3; it returns 1 even
		// when idle.
		return taskList.size()+1 ;
	}
	
	public void addTask(TaskParams param){
		
		UserTask task = new UserTask(param);
		
		synchronized(taskList){
		//判断重复
		for(int i = 0;i<taskList.size();i++){
			UserTask mtask = taskList.get(i);
			String url = mtask.getURL();
			if(url.equals(task.getURL())){
				return ;
			}
		}
		if(runTask!=null&&runTask.getURL().equals(param.getValueOrUrl())){
			return ;
		}
		
			// Runs directly only when nothing is queued or running; otherwise the task is appended
			// in FIFO order.
			if(taskList.isEmpty()&&running==false){
				running = true ;
				ThreadUtil.execute(task);
				runTask = task ;
			}else{
				taskList.add(task);
			}
		}
	}
	
	public void runTask(){
		synchronized(taskList){
			// Reset first so that, with an empty queue, the next addTask starts its task directly.
			running = false ;
			runTask = null ;
			if(taskList==null||taskList.isEmpty())
				return ;
			// Head of the list first, keeping arrival order.
			UserTask runnable = taskList.get(0);
			taskList.remove(0);
			running = true ;
			ThreadUtil.execute(runnable);
			runTask = runnable ;
		}
	}
	
	public void close(){
		if(down!=null)
			down.setStop(false);
		if(taskList!=null)
			taskList.clear();
		closeself();
	}
	
	public static void closeself(){
		manager = null ;
	}
	
	private class UserTask implements Callable<Object> {
		TaskParams taskParams = null;

		private UserTask(TaskParams data) {
			taskParams = data;
		}

		public String getURL() {
			return taskParams.getValueOrUrl();
		}

		public TaskParams getTaskData() {
			return taskParams;
		}

		public Boolean call() {
			try {
			String url = taskParams.getValueOrUrl();
			String type = taskParams.getTypeOrCmd();
			if("Print".equals(type)) {
				// The file is named after the hash of the task URL while the image comes from the
				// PrintInfo URL; the same task URL always reuses one file, and a negative hash
				// gives a name like "-42.JPG".
				String filepath = AppConfig.getInstance().Print_DIR + "/" + url.hashCode() + ".JPG";
				Boolean down_ret = down.DownloadFile(taskParams.getPrintInfo().getPrintUrl(), filepath, false);
				// Any non-null download result is treated as success.
				if (down_ret != null) {
					PrintInfo printInfo = taskParams.getPrintInfo();
					printInfo.setPrintImgPath(filepath);
					// While a print is in progress the job waits in the database for
					// PrintControl's reset; otherwise a new PrintControl prepares it right away.
					if(Log.isPrint){//正在打印，进入数据库
						PrintDataManager printDataManager=new PrintDataManager();
						printDataManager.addPrintInfo(printInfo);
					}else{
						PrintControl mPrintControl = new PrintControl();
						mPrintControl.setmPrintInfo(printInfo);
						mPrintControl.setCommand(PrintControl.PrintCommand.Prepare);
						mPrintControl.start();
					}
				}

			}else if (type.equals("ChangeBgImg")) {
				String filepath = AppConfig.getInstance().Back_DIR + "/" + url.hashCode() + ".JPG";
				Boolean down_ret = down.DownloadFile(url, filepath, false);
				if (down_ret != null) {
					AppConfig.getInstance().setback(filepath);
					MessageBroadcastReceiver.sendBroadcast(TaskData.UICommands.ChangeBgImg, filepath);
				}
			} else {
				String filename = down.DownloadFileByPno(url, taskParams.getMsgPno(), true, taskParams.getDownType());
				if (filename != null) {
					// With a head image URL, an Item of type 0 is saved whose head is the URL's
					// hash string; that image is fetched only when its file under Head_DIR is
					// missing.
					if (taskParams.getWxUserHead() != null) {
						Item item = new Item();
						String pno = taskParams.getMsgPno();
						item.setPno(pno);
						item.setType(0);
						item.setPath(taskParams.getValueOrUrl());
						item.setName(taskParams.getWxUserName());
						String ss = AppConfig.getInstance().Head_DIR + "/" + taskParams.getWxUserHead().hashCode();
						item.setHead(String.valueOf(taskParams.getWxUserHead().hashCode()));
						AppConfig.getInstance().getDb().save(item);
						File f = new File(ss);
						if (!f.exists()) {
							DownAsyncTask mDownAsync = new DownAsyncTask(null, ss);
							mDownAsync.execute(new String[]{taskParams.getWxUserHead()});
						}

					}
					// An empty cache is initialized before the new file is added, and addMedia
					// returns the number broadcast to the UI.
					if(MediaCache.getInstance().getSDsize()<1){
						MediaCache.getInstance().initResource();
					}
					int curmpno = MediaCache.getInstance().addMedia(filename);
					String openId = taskParams.getOpenId();
					String content = taskParams.getTxtContent();
					// With a missing openId or content, the broadcast carries an empty openId and
					// the limit flag instead.
					if ("".equals(openId) || openId == null || "".equals(content) || content == null) {
						MessageBroadcastReceiver.sendBroadcast(TaskData.UICommands.ShowCommpont, String.valueOf(curmpno), "", taskParams.isLimit());
					} else {
						MessageBroadcastReceiver.sendBroadcast(TaskData.UICommands.ShowCommpont, String.valueOf(curmpno), openId, content);
					}
				}
			}
			} finally {
			// Runs on every return, also when the task throws, so the next queued task starts
			// even after a failed download.
			runTask();
			}
			// Reached only when no exception was thrown; an exception propagates after the finally
			// block has started the next task.
			return true;
		}
	}

}
