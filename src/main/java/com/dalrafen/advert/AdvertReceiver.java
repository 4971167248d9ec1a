/*
 * Handles the alarm broadcast set by AdvertUtil.startAlarm. It loads the stored advert by id and
 * removes its row, so the alarm plays it once. It then hands the advert to DownTaskManager as a
 * new task, delaying that step while another advert is playing.
 */
package com.dalrafen.advert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dalrafen.Data.TaskParamDatas;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.activity.player.AdvertActivity;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.task.DownTaskManager;

public class AdvertReceiver extends BroadcastReceiver {
	private TaskParamDatas paramDatas;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.dalrafen.yolanda.advert".equals(action)){
			Log.e("闹钟时间到，即将开始广告");
			Bundle bundle=intent.getBundleExtra("advert_param");
			long id=bundle.getLong("advert_id");
			AdvertManager advertManager = new AdvertManager();
			paramDatas = advertManager.getOneAdvert(id);
			// The row is deleted before the null check, so an id with no row simply ends the
			// handling.
			advertManager.deleteAdvert(id);
			advertManager.close();
			if (paramDatas != null) {
				paramDatas.setStarttime("now");
				// 当前正在播放广告
				if (AdvertActivity.isPlayAdvert) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Log.e("增加下一个广告");
							DownTaskManager.getIntance().addTask(toTask(paramDatas));
						}
					}, (AdvertCountDownTimer.surplusTimeSecond+2) * 1000);
				} else {
					Log.e("没在播放广告，增加一个广告");
					DownTaskManager.getIntance().addTask(toTask(paramDatas));
				}
			}
		}
		
	}

	private static ServerMessageParams toTask(TaskParamDatas data) {
		// Only type, value, pno, title, the wx user fields and the apk info carry over; the
		// scheduling fields do not.
		return new ServerMessageParams(data.getType(), data.getValue(), data.getPno(), data.getTitle(),
				data.getWxUserHead(), data.getWxUserName(), null, null, true, null, null, data.getApkInfo());
	}
}
