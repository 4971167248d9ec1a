/*
 * Full-screen activity that plays one fixed live channel in a PlayVideoView and keeps the screen
 * bright while it is in the foreground. onCreate starts ThreadUtil, initialises TVAppConfig,
 * installs the view and creates the wake lock. onResume and onPause then pair up: one prepares the
 * view, sets the channel URL and takes the lock, the other recycles the view and drops the lock.
 */
package io.vov.vitamio.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import io.vov.zyj.api.control.TVAppConfig;
import io.vov.zyj.utils.ThreadUtil;
import io.vov.zyj.view.PlayVideoView;

public class VideoBuffer extends Activity{
	PlayVideoView streamView;
	private WakeLock mWakeLock = null;
	String POWER_LOCK = "aa";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		ThreadUtil.start();
		TVAppConfig.getInstance().init(this);
		
		streamView = new PlayVideoView(this);
		setContentView(streamView);
		
		PowerManager pm  =(PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE makes the screen stay on a little longer after the lock is released,
		// instead of dimming at once.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// onPause recycles the view, so each resume reinitialises it before handing it the URL.
		streamView.initRaw();
		streamView.setVideoURL(TVAppConfig.getInstance().getPoChannel("http://cibn3.vdnplus.com/channels/tvie/CCTV-5/m3u8:sd", "CCTV-5 体育"),false);

		// Wake locks count references by default, so the isHeld check keeps repeated resumes from
		// stacking acquires that one release in onPause would not undo.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		streamView.recycle();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}
	
}
