/*
 * Schedules adverts with AlarmManager. startAlarm arms a one-shot broadcast to AdvertReceiver at
 * the advert's start time, tagged with its row id. chechAdvert reloads every stored advert and
 * arms an alarm for each one.
 */
package com.dalrafen.advert;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrafen.Data.TaskParamDatas;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

@SuppressLint("SimpleDateFormat")
public class AdvertUtil {
	/**
	 * 在闹钟过后发送闹钟广播 定时发送消息通知
	 * 
	 * @param time
	 */
	public static void startAlarm(String time, long id) {
		Log.e("闹钟 . . .时间：" + time + " ,id：" + id);
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// If the text does not match the pattern, d keeps the current time, so the alarm is
		// already due and fires at once.
		try {
			d = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Intent in = new Intent(Application.getInstance(), AdvertReceiver.class);
		in.setAction("com.dalrafen.yolanda.advert");
		Bundle bundle = new Bundle();
		bundle.putLong("advert_id", id);
		in.putExtra("advert_param", bundle);
		// The advert id doubles as the request code, so each id has its own alarm, and arming the
		// same id again replaces the pending one.
		PendingIntent pend = PendingIntent.getBroadcast(Application.getInstance(),
				(int) id, in, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) Application.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		/*
		 * AlarmManager中的set()设置闹钟，set一次只有一次作用，
		 * setRepeating()设置的闹钟，时间可以自己设置
		 * 
		 * AlarmManager.RTC_WAKEUP 唤醒手机有时间到了执行pendingIntent
		 * AlarmManager.RTC  	   到了规定时间，手机睡眠，便不在执行pendingIntent
		 */
		am.set(AlarmManager.RTC, d.getTime(), pend);
	}
	/**
	 *读取数据库，开启所有广告
	 */
	public static void chechAdvert(){
		AdvertManager advertManager=new AdvertManager();
		ArrayList<TaskParamDatas> dataArrayList=advertManager.getAllAdvert();
		advertManager.close();
		int size=dataArrayList.size();
		Log.e("广告数量："+size);
		// Rows are not deleted here; each is removed only when its alarm fires in AdvertReceiver.
		if(size>=1){
			TaskParamDatas data;
			for (Iterator iterator = dataArrayList.iterator(); iterator.hasNext();) {
				 data = (TaskParamDatas) iterator.next();
				AdvertUtil.startAlarm(data.getStarttime(), data.getId());
			}
		}
	}
	
}
