/*
 * Background service that loops one music track: the file at PATH if it exists, else the bundled
 * last_time resource. Intent actions drive a single MediaPlayer mp: PLAYSOUND starts or resumes
 * it, PAUSESOUND pauses it, STOPSOUND stops the service, NEWSOUND swaps in a new file, and
 * DOWNLOADSOUND starts playback if no player exists. AppConfig's play-sound flag is set true when
 * playback is set up and false when setup fails or the service is destroyed.
 */
package com.dalrafen.scrollplayer.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.android.view.Toast;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;

import java.io.File;
import java.io.IOException;

public class MediaPlayService extends Service {
	public static final String PATH = AppConfig.getInstance().Sound_DIR + File.separator
			+ "music.mp3";
	private MediaPlayer mp;

	/**
	 * Set by PAUSESOUND; PLAYSOUND resumes mp only when this is true, otherwise an existing player
	 * is left alone.
	 */
	public Boolean isPauseSound = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		// Creates the sound directory up front so a NEWSOUND rename into PATH has a folder to land
		// in.
		File ff = new File(AppConfig.getInstance().Sound_DIR);
		if (!ff.exists()) {
			ff.mkdirs();
		}

	};

	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}

		if (action != null) {
			if (action.equals("PLAYSOUND")) {
				if (mp == null) {// 说明是第一次触发播放音乐事件
					playsound();
				} else if (isPauseSound) {// 说明是暂停音乐以后，再次点击播放音乐时触发的事件
					if (mp != null) {
						mp.start();
					}
					isPauseSound = false;
				}
			} else if (action.equals("PAUSESOUND")) {// 点击ScreenTaskActivity界面播放的按钮时，触发该事件
				if (mp != null) {
					mp.pause();
				}
				isPauseSound = true;// 说明音乐被停止过
			} else if (action.equals("STOPSOUND")) {
				stopSelf();
			} else if (action.equals("NEWSOUND")) {
				String newFile = intent.getStringExtra("newFile");
				File music = new File(PATH);
				if (music.exists()) {
					music.delete();
				}
				File newOne = new File(newFile);
				if (newOne.renameTo(music)) {
					// mp is released and nulled, so a later PLAYSOUND here takes the first-play
					// branch and loads the new file.
					recycle();
					AppConfig.getInstance().setPlaySound(true);
					MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.SoundPlay, "PLAYSOUND");
				}
			} else if (action.equals("DOWNLOADSOUND")) {
				if (mp == null) {
					playsound();
				}
			}
		} else {
			// A null intent, as on a START_STICKY restart, starts playback directly.
			playsound();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mp != null) {
			mp.stop();
			mp.release();
		}
		AppConfig.getInstance().setPlaySound(false);
		super.onDestroy();
	}

	/**
	 * 为Mediaplayer设置数据源
	 */
	private void playsound() {

		AppConfig.getInstance().setPlaySound(true);
		// 获取音乐文件路径
		File filePath = new File(PATH);

		// 判断SD卡上是否有音乐文件，不存在就播放raw里面的音乐
		if (!filePath.exists()) {
			// MediaPlayer.create returns an already prepared player, so this branch does not call
			// prepare.
			mp = MediaPlayer.create(this, R.raw.last_time);
			mp.setLooping(true);
		} else {
			mp = new MediaPlayer();
			mp.setLooping(true);
			mp.reset();
			try {
				// Any of the four caught failures releases the player and clears both mp and the
				// play flag, which leads to the need_upload toast below.
				mp.setDataSource(PATH);
				mp.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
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

		if (mp != null) {
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

			// 注册一个错误事件的监听器
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return false;
				}
			});

			// Restarting on completion repeats the track in addition to setLooping(true).
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.start();
				}
			});
		} else {
			Toast.show(this, R.string.need_upload);
		}
	}

	/**
	 * 回收MediaPlayer的资源
	 */
	private void recycle() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}

}
