/*
 * Plays looping background music in a started service driven by intent actions. playsound uses
 * music.mp3 in the sound folder when it exists, otherwise the bundled last_time resource, and
 * records the playing state in AppConfig; onDestroy clears that state. PLAYSOUND and PAUSESOUND
 * resume and pause the single MediaPlayer. NEWSOUND moves a new file into place, releases the
 * player and broadcasts a SoundPlay command, and STOPSOUND stops the service. START_STICKY lets
 * the system restart the service with a null intent, which starts playback.
 */
package com.dalrafen.scrollplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.IBinder;
import android.widget.Toast;

import com.dalrafen.scrollplayer.UITaskData.UICommands;
import com.dalrafen.utils.AppConfig;

import java.io.File;
import java.io.IOException;

public class MediaPlayService extends Service
{
	/**
	 * PATH is computed once when the class loads, so a later change of Sound_DIR does not move it.
	 */
	public static final String PATH = AppConfig.getInstance().Sound_DIR + File.separator + "music.mp3";
	private MediaPlayer mp;
	public Boolean isPauseSound = false;

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		//以防万一，先创建保存背景音乐的文件夹
		File file = new File(AppConfig.getInstance().Sound_DIR);
		if(!file.exists())
		{
			file.mkdirs();
		}

	}

	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		LogUtil.i("MediaPlayService onStartCommand");
		String action = null;
		if(intent!=null)
		{
			action = intent.getAction();
		}
		
		if(action!=null)
		{
			if (action.equals("PLAYSOUND"))
			{
				// A first PLAYSOUND creates the player; a later one only resumes a paused player,
				// so repeated PLAYSOUND requests don't restart the track.
				if(mp==null)
				{
					playsound();
				}
				else if(isPauseSound)
				{
					if (mp != null)
					{
						mp.start();
					}
					isPauseSound = false;

				}
			}
			else if (action.equals("PAUSESOUND"))
			{
				if (mp != null)
				{
					mp.pause();
				}
				isPauseSound = true;
			}
			else if (action.equals("STOPSOUND"))
			{
				stopSelf();
			}
			else if (action.equals("NEWSOUND"))
			{
				String newFile = intent.getStringExtra("newFile");
				File music = new File(PATH);
				if(music.exists())
				{
					music.delete();
				}
				File newOne = new File(newFile);
				// If renameTo returns false, the old file has already been deleted but the current
				// player keeps running.
				boolean success = newOne.renameTo(music);
				if(success)
				{
					// Releasing sets mp to null, so a later PLAYSOUND or DOWNLOADSOUND builds a
					// new player from the new file instead of resuming the old one.
					recycle();
					// 发送广播
					MessageBroadcastReceiver.sendBroadcast(UICommands.SoundPlay, "PLAYSOUND");
				}
			}
			else if(action.equals("DOWNLOADSOUND"))
			{
				// DOWNLOADSOUND only starts playback when no player exists.
				if(mp==null)
				{
					playsound();
				}
			}
		}
		else
		{
			playsound();
			LogUtil.i("action is null");
		}
		
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		if (mp != null)
		{
			mp.stop();
			mp.release();
		}
		AppConfig.getInstance().setPlaySound(false);
		super.onDestroy();
	}
	
	//存在自定义音频就播放自定义音频，不存在就播放默认音频
	private void playsound(){
		AppConfig.getInstance().setPlaySound(true);
		File filePath = new File(PATH);
		if(!filePath.exists())
		{
			LogUtil.i("file isnot exists");
			mp = MediaPlayer.create(this, R.raw.last_time);
		}
		else
		{
			mp = new MediaPlayer();
			mp.reset();
			try {
				mp.setDataSource(PATH);
				mp.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// Every setup failure clears the playing flag and drops the player, which leads to
				// the toast below.
				AppConfig.getInstance().setPlaySound(false);
				mp.release();
				mp = null;
			} catch (SecurityException e) {
				e.printStackTrace();
				AppConfig.getInstance().setPlaySound(false);
				mp.release();
				mp = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				AppConfig.getInstance().setPlaySound(false);
				mp.release();
				mp = null;
			} catch (IOException e) {
				e.printStackTrace();
				AppConfig.getInstance().setPlaySound(false);
				mp.release();
				mp = null;
			}
		}
		
		if (mp != null)
		{
			mp.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {					
					mp.start();
				}
			});
			mp.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false makes MediaPlayer call the completion listener after an
					// error.
					return false;
				}
			});
			mp.setOnCompletionListener(new OnCompletionListener()
			{

				@Override
				public void onCompletion(MediaPlayer mp)
				{
					LogUtil.i("mp is onCompletion");
					// Restarting on completion makes the track repeat endlessly.
					mp.start();
				}
			});
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.need_upload), Toast.LENGTH_SHORT).show();
		}
	}
	
	//停止音乐播放
	private void recycle()
	{
		// Does nothing when no player exists; afterwards mp is null in both cases.
		if(mp!=null)
		{
			mp.stop();
			mp.release();
			mp = null;
		
		}

	}

}
