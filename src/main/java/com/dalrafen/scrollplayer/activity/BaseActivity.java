/*
 * Base activity that sets the screen orientation from global configuration and reports each resume
 * and pause to Umeng analytics before any subclass code runs. Subclasses build their interface in
 * onCreateActivity.
 */
package com.dalrafen.scrollplayer.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.util.GlobalConfig;
import com.umeng.analytics.MobclickAgent;

/** Activity基类 */
public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initScreen runs before isHorizontal is read, so the orientation choice sees whatever it
		// has set up for this activity.
		GlobalConfig.initScreen(this);
		if (GlobalConfig.isHorizontal()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Called last, so subclass creation code runs only after the orientation has been
		// requested.
		onCreateActivity(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.isHome = false;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 子类需要重写此方法，来进行界面的创建 */
	protected abstract void onCreateActivity(Bundle savedInstanceState);
}
