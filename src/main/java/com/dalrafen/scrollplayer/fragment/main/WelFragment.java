/*
 * Shows the boot welcome screen by setting a background drawable on its layout. Builds whose
 * Log.from is "xiaomi" always use their own bundled image. Other builds use the default image
 * unless AppConfig reports a cover; in that case the cover for the current orientation is read
 * from AppConfig instead.
 */
package com.dalrafen.scrollplayer.fragment.main;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.fragment.BaseFragment;
import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;
import com.dalrafen.scrollplayer.util.GlobalConfig;

/**
 * NewApi is suppressed because setBackground is reached only after the SDK check below;
 * InflateParams covers inflating with a null parent.
 */
@SuppressLint({ "NewApi", "InflateParams" })
/**
 * 开机欢迎页
 * 
 * 
 */
public class WelFragment extends BaseFragment {		
	@Override
	protected void onCreateFragment(Bundle savedInstanceState) {
		View view=LayoutInflater.from(context).inflate(R.layout.wel, null);
		setContentView(view);
		LinearLayout layout=(LinearLayout)view.findViewById(R.id.layout_wel);
		int welcomeId=R.drawable.welcome;
		boolean isXiaoMi="xiaomi".equals(Log.from);
		if(isXiaoMi){//小米定制版
			welcomeId=R.drawable.welcome_xiaomi;
		}
		// The bundled image is loaded first, so a fallback remains whenever no cover applies.
		Drawable indexBg = ImageUtil.getMetricsDrawable(context, welcomeId);
		if(AppConfig.getInstance().isCoverExists()&&!isXiaoMi){//如果封面不存在就显示默认值
			if(GlobalConfig.isHorizontal()){
				indexBg = ImageUtil.readDrawable(AppConfig.getInstance().WCover);
			}else{
				indexBg = ImageUtil.readDrawable(AppConfig.getInstance().HCover);
			}
		}
		// setBackground exists only from API 16, so older systems use setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT > 15) {
			layout.setBackground(indexBg);
		} else {
			layout.setBackgroundDrawable(indexBg);
		}
	}
	@Override
	public void onExecute(AreaTaskParam event) {

	}
	@Override
	public void onRemoveAllView() {

	}
}
