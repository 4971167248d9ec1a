/*
 * Imports media from a newly mounted volume: on a MEDIA_MOUNTED broadcast, a single background
 * thread copies every matching file into a temp directory, renames the copies into the media
 * directory and adds each to MediaCache. Progress is reported through Handler codes (3 opens the
 * dialog, 0 sets its title, 1 sets its message, 2 closes it). When done, the handler broadcasts
 * the cache index of the first imported item so the UI can show it. ctx is shared between the
 * constructor, onReceive and the handler.
 */
package com.dalrafen.scrollplayer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UsbStatesReceiver extends BroadcastReceiver {
		/**
		 * The four media actions carry a file: URI of the mount point, so the "file" data scheme
		 * must be added or none of them would match.
		 */
		public IntentFilter filter;
		Context ctx;
		ProgressDialog usbDialog = null;
		private Thread usbThread;
		/**
		 * Used for dynamic registration; registerReceiver relies on the ctx stored here.
		 */
		public UsbStatesReceiver(Context context){
			filter = new IntentFilter();
		    ctx = context;
			filter.addAction(Intent.ACTION_MEDIA_CHECKING);
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_EJECT);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addDataScheme("file");
		}
		/** For the manifest entry; onReceive takes its context. */
		public UsbStatesReceiver(){
		}
		public Intent registerReceiver(){
			return ctx.registerReceiver(this, filter);
		}
		public void unregisterReceiver(){
			if(ctx!=null)
				ctx.unregisterReceiver(this);
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			ctx = context;
			if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
			{
	    		String mCurrentMedia = intent.getDataString().replace("file://","");
	    		onImportPathConfirmed(mCurrentMedia);
			}
		}
		/**
		 * A mount arriving while an earlier import thread is still alive is dropped. Each accepted
		 * import gets a new dialog before its thread starts, so the handler has one to update.
		 */
		protected void  onImportPathConfirmed(final String mCurrentMedia) {
			synchronized (this) {
				if (usbThread == null || !usbThread.isAlive()) {
					usbDialog = new ProgressDialog(ctx);
					usbThread = new Thread() {
						public void run() {
							proceesImport(mCurrentMedia);
						}
					};
					usbThread.start();
					
				}
			}
		}

		/**
		 * Waits one second before scanning. Each imported path is added to MediaCache, and the
		 * index returned for the first becomes nextfirst; with nothing imported it stays the
		 * cache's current index. Code 2 is posted either way, so the dialog always closes.
		 */
		private void proceesImport(String mCurrentMedia) {
			Log.i(mCurrentMedia);
			try {
				
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			List<String> reslut = importResource(mCurrentMedia);
			int nextfirst = MediaCache.getInstance().getIndex();
			if (reslut != null && reslut.size() > 0) {
				// 将新进来的录制到缓存中

				if (reslut == null || reslut.size() <= 0)
					;
				else {
					for (int i = 0; i < reslut.size(); i++) {
						int next = MediaCache.getInstance().addMedia(
								reslut.get(i));
						if (i == 0) {
							nextfirst = next;
						}
					}
				}
			}
			Message msg = new Message();
			msg.what = 2;
			msg.obj = nextfirst;
			handler.sendMessage(msg);
		}

		private void sendMsg(int flag, String param) {
			Message msg = new Message();
			msg.what = flag;
			msg.obj = param;
			handler.sendMessage(msg);
		}

		@SuppressLint("NewApi")
		private List<String> importResource(String mCurrentMedia) {
			List<String> mysource = null;
			File root = new File(mCurrentMedia);
			mysource = new ArrayList<String>();
			try {
//				重新初始化缓存目录
				sendMsg(3, "");
//				二进制写拷贝
				FileUtil.delAllFile(AppConfig.getInstance().Temp_DIR);
				FileUtil.initDirctory(AppConfig.getInstance().Temp_DIR);
				File[] files = FileUtil.getFilesFromDir(root.getAbsolutePath(), FileUtil.MediafileFilter);
				if(files==null||files.length<=0)
				{
					sendMsg(0, ctx.getString(R.string.filenotfind));
					mysource=null;
				}
				else
				{
					long sourceCount=0;
					for (int i = 0; i < files.length; i++) {
						sourceCount=sourceCount+files[i].length();
					}
					// Requires 1 MiB headroom over the total source size, e.g. 50 MiB of files
					// need more than 51 MiB available.
					if(1024*1024+sourceCount>FileUtil.getAvailaleSize())
					{
						sendMsg(0, ctx.getString(R.string.Memoryshortage)+FileUtil.getAvailaleSize()/1024/1024+"M");
						mysource=null;
					}
					else
					{
						for (int i = 0; i < files.length; i++) {
							Log.i(files[i].getName());
							sendMsg(0, ctx.getString(R.string.loadingUSB) + (i + 1) + "/"
									+ files.length);
							// Empty files are skipped because copyFile throws on them, which would
							// abort the whole import through the catch below.
							if (files[i].length() <= 0)
								continue;
						
							String temp = AppConfig.getInstance().Temp_DIR + "/"
									+ FileUtil.getTmpFileName("u"+files[i].getName());
							File tempFile = new File(temp);
							if (!tempFile.exists())
								tempFile.createNewFile();
							copyFile(files[i], tempFile);
						}
						// Files are first copied under temp names and only then renamed into the
						// media directory; a path is added only when its rename succeeds.
						File[] myfiles=FileUtil.getFilesFromDir(AppConfig.getInstance().Temp_DIR, FileUtil.TempfileFilter);
						for (int i = 0; i < myfiles.length; i++) {
							sendMsg(0, ctx.getString(R.string.movemedia)+ (i + 1) + "/"
									+ myfiles.length);
							String newfile=AppConfig.getInstance().Media_DIR+"/"+FileUtil.GetRealFileName( myfiles[i].getName());
							if (myfiles[i].renameTo(new File(newfile)))
								mysource.add(newfile);
						}
						//重命名为正式文件，移动到cache media
						FileUtil.delAllFile(AppConfig.getInstance().Temp_DIR);
						System.gc();
						sendMsg(0, ctx.getString(R.string.usbSuccess));
					}
				}
			} catch (IOException e) {
				// Any copy failure clears the temp directory, so no partial copies are renamed
				// later.
				e.printStackTrace();
				//删除所有文件，重新建立目录。
				FileUtil.delAllFile(AppConfig.getInstance().Temp_DIR);
				sendMsg(0, ctx.getString(R.string.usberror));
				mysource=null;
			}
			return mysource;
		}
		/**
		 * Copies in 100 KiB chunks and posts a percentage after each, e.g. 204800 of 409600 bytes
		 * gives "50%". It throws on a missing or empty source; the nested finally blocks close
		 * both streams.
		 */
		public void copyFile(File from, File to) throws IOException {
		    if (!from.exists()) {
		        throw new IOException("The source file not exist: " + from.getAbsolutePath());
		    }
		    FileInputStream fis = new FileInputStream(from);
		    try {
		        long totalBytes = 0;
		        FileOutputStream fos = new FileOutputStream(to);
		        try {
		            byte[] data = new byte[100 * 1024];
		            int len;
		            long filelenth=from.length();
		            if(filelenth<=0)
		            	throw new IOException("IO file lenth 0");
		            while ((len = fis.read(data)) > -1) {
		                fos.write(data, 0, len);
		                totalBytes += len;
		                sendMsg(1, ctx.getString(R.string.usbprogress) + totalBytes*100/filelenth + "%");
		            }
		            fos.flush();
		        } finally {
		            fos.close();
		        }
		    } finally {
		        fis.close();
		    }
		}
		
		/**
		 * Cases 0 and 1 assume usbDialog is set, which onImportPathConfirmed does before starting
		 * the thread. Case 2 dismisses the dialog and broadcasts the index as a string.
		 */
		private final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					String mss = (String) msg.obj;
					usbDialog.setTitle(mss.trim());
					break;
				case 1:
					String mss1 = (String) msg.obj;
					usbDialog.setMessage(mss1);
					break;

				case 2:

					if (usbDialog != null)
						usbDialog.dismiss();
					Integer nextfirst = (Integer) msg.obj;
					
					MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.ShowCommpont,String.valueOf(nextfirst));
					break;
				case 3:
					if (usbDialog != null) {
						usbDialog.setTitle(ctx.getString(R.string.loadingUSBfirst));
						usbDialog.setMessage(ctx.getString(R.string.cantoutUSB));
						usbDialog.show();
					}
					break;

				}
            	}
				super.handleMessage(msg);
            }
			
		};
	}
