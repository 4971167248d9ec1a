/*
 * Base activity that sets the screen orientation from GlobalConfig and then lets the subclass
 * build its interface in onCreateActivity. UI broadcasts arriving through ActivityMessageListener
 * go straight to onTargetCome, and each resume and pause is reported to MobclickAgent.
 */
package com.dalrafen.scrollplayer.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.util.GlobalConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity基类：界面广播（ScreenTaskParam）交给onTargetCome，分屏广告任务
 * （MoreScreenTaskParam）交给onExecute
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements ActivityMessageListener {
	protected FragmentManager fragMentManager;
	protected FragmentTransaction fragMentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.initScreen(this);
		if (GlobalConfig.isHorizontal()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Subclasses begin their transactions on this manager in onCreateActivity.
		fragMentManager = getSupportFragmentManager();
		// Called last, so the subclass runs with the orientation already requested and
		// fragMentManager already set.
		onCreateActivity(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back in front after HOME: UI broadcasts are delivered again.
		Log.isHome = false;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so each time in front is reported with both a
		// start and an end.
		MobclickAgent.onPause(this);
	}

	@Override
	public void dealBroadCast(ScreenTaskParam param) {
		onTargetCome(param);
	}

	/** 子类需要重写此方法，来进行界面的创建 */
	protected abstract void onCreateActivity(Bundle savedInstanceState);

	/** 对接收到的界面广播的处理 */
	public abstract void onTargetCome(ScreenTaskParam data);
}
