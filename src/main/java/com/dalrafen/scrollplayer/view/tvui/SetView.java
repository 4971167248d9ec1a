/*
 * Builds a TV settings page with three focusable tiles: picture settings, system settings and a
 * version check. The first two tiles each open a ListDialog that is built once when the page is
 * constructed. Each dialog's click listener maps a row position to an AppConfig setter, a database
 * clear, an app reset or a dismiss. The system dialog's rows depend on Log.from and on the user
 * and advert flags, so one position can mean different actions. The print dialog is opened only
 * from the system dialog, and the gallery reset reports back through the handler field.
 */
package com.dalrafen.scrollplayer.view.tvui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.android.view.Toast;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.UpdateApp;
import com.dalrafen.scrollplayer.param.VideoData;
import com.dalrafen.scrollplayer.task.async.Handler;
import com.dalrafen.scrollplayer.task.async.TaskControl;
import com.dalrafen.scrollplayer.util.ApkManagerUtil;
import com.dalrafen.scrollplayer.util.WhatConfig;
import com.dalrafen.scrollplayer.view.dialog.ListDialog;
import com.dalrafen.scrollplayer.view.tvui.widget.FocusedRelativeLayout;
import com.dalrafen.scrollplayer.view.tvui.widget.ReflectImageView;

/**
 * 设置画面
 *
 */
public class SetView extends FocusedRelativeLayout {

	/**
	 * 控制色块图像的视图。<br>
	 * 0，图片设置<br>
	 * 1，系统设置<br>
	 * 2，检查新版本
	 */
	private ReflectImageView[] views = new ReflectImageView[3];
	
	private ListDialog gallerySetDialog;
	
	private ListDialog systemSetDialog;
	
	private ListDialog printListDialog;
	
	private Context context;

	public SetView(Context context) {
		super(context);
		this.context = context;
		// initView runs inside the constructor, so the tiles and all three dialogs exist before
		// the page can be clicked; the click listeners read the dialog fields only when a click
		// happens.
		initView();
	}
	
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pager_set, this);
		views[0] = ((ReflectImageView) findViewById(R.id.demo_image1));
		views[0].setImageResource(R.drawable.photosetting);
		views[0].setText(getResources().getString(R.string.set_photo));
		views[0].setBackgroundResource(R.drawable.square_selector_dark_light_d);
		views[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				gallerySetDialog.show();
			}
		});
		views[1] = ((ReflectImageView) findViewById(R.id.demo_image2));
		views[1].setText(getResources().getString(R.string.set_sys));
		views[1].setImageResource(R.drawable.syssetting);
		views[1].setBackgroundResource(R.drawable.square_selector_dark_light_d);
		views[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				systemSetDialog.show();
			}
		});
		views[2] = ((ReflectImageView) findViewById(R.id.demo_image3));
		// The tile label is the check-new string followed by the installed version name in
		// parentheses.
		views[2].setText(getResources().getString(R.string.check_new)+"("+ApkManagerUtil.getAppVersionName(context)+")");
		views[2].setImageResource(R.drawable.updateapp);
		views[2].setBackgroundResource(R.drawable.square_selector_dark_light_d);
		views[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateApp.getInstance().check(context,true);
			}
		});
		
		initGallerySet();
		
		initSystemSet();
		
		initPrintDialog();
	}

	/**
	 * 资源清理
	 */
	public void dismiss(){
		// Clears each tile's bitmap and drops the reference; after this the tiles are gone and are
		// not rebuilt unless initView runs again.
		for(int i=0;i<views.length;i++){
			if(views[i]!=null){
				views[i].setImageBitmap(null);
				views[i] = null;
			}
		}
	}
	
	/**
	 * 初始化资源管理dialog
	 */
	private void initGallerySet(){
		// The switch values line up with the first two rows of the text data (show in bar, full
		// screen); the later rows carry no switch.
		Boolean[] buttonSwitchs = {AppConfig.getInstance().getbar(),AppConfig.getInstance().getFullScreen()};
		
		gallerySetDialog = new ListDialog(context);
		gallerySetDialog.setTextData(new int[] {R.string.show_in_bar, R.string.full_screen, R.string.back_init,R.string.clear_gallery,R.string.clear_cancel});
		gallerySetDialog.setButtonSwitch(buttonSwitchs);
		gallerySetDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
			
			@Override
			public void onClick(int position, Boolean switchStatu) {
				// Positions follow the array on the line above: 2 resets the background to an
				// empty value, 3 clears the gallery asynchronously with the handler receiving the
				// result, and 4 (cancel) reaches default and closes the dialog.
				switch (position) {
				case 0:
					AppConfig.getInstance().setbar(switchStatu);
					break;
				case 1:
					AppConfig.getInstance().setFullScreen(switchStatu);
					break;
				case 2:
					AppConfig.getInstance().setback("");
					Toast.show(context, R.string.bg_resetted);
					break;
				case 3:
					TaskControl.getInstance().resetGallery(context,handler);
					break;
				default:
					gallerySetDialog.dismiss();
					break;
				}
			}
			
		});
	}
	
	/**
	 * 初始化系统设置dialog
	 */
	private void initSystemSet(){
		int[] systemSetNames = null;
		Boolean[] buttonSwitchs = null;
		// There are three layouts: the xiaomi build gets 3 plain rows and no switches; otherwise 6
		// rows, or 7 rows with a print option when a user or advert flag is set, the first three
		// carrying switches.
		if(Log.from.equals("xiaomi")){
			systemSetNames = new int[]{R.string.system_init,R.string.video_init,R.string.clear_cancel};
		}else{
			if(AppConfig.getInstance().getHasUser() || AppConfig.getInstance().isHasAdvert()){
				systemSetNames = new int[]{R.string.auto_start,R.string.back_server,R.string.wechat_txt_reply,R.string.system_init,R.string.video_init,R.string.print_select,R.string.clear_cancel};
			}else{
				systemSetNames = new int[]{R.string.auto_start,R.string.back_server,R.string.wechat_txt_reply,R.string.system_init,R.string.video_init,R.string.clear_cancel};
			}
			buttonSwitchs = new Boolean[]{AppConfig.getInstance().getAutoStart(),AppConfig.getInstance().getAutoService(),AppConfig.getInstance().getWeChatReply()};
		}
		systemSetDialog = new ListDialog(context);
		systemSetDialog.setTextData(systemSetNames);
		if(buttonSwitchs != null){
			systemSetDialog.setButtonSwitch(buttonSwitchs);
		}
		systemSetDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {

			@Override
			public void onClick(int position, Boolean switchStatu) {
				// Position 5 depends on the layout: in the 6-row list it is cancel and only
				// dismisses because the flag check fails, while in the 7-row list it opens the
				// print dialog and position 6 cancels.
				switch (position) {
				case 0:
					// In the xiaomi layout positions 0 to 2 are system reset, video history clear
					// and cancel, so they do not touch the switch setters.
					if(Log.from.equals("xiaomi")){
						systemSetDialog.dismiss();
						Application.getInstance().resetAPP();
					}else{
						AppConfig.getInstance().setAutoStart(switchStatu);
					}
					break;
				case 1:
					if(Log.from.equals("xiaomi")){
						// The where clause "1=1" matches every row, so all VideoData records are
						// deleted.
						AppConfig.getInstance().getDb().deleteByWhere(VideoData.class, "1=1");
						Toast.show(context, R.string.video_histroy_cleared);
					}else{
						AppConfig.getInstance().setAutoService(switchStatu);
					}
					break;
				case 2:
					if(Log.from.equals("xiaomi")){
						systemSetDialog.dismiss();
					}else{
						AppConfig.getInstance().setWeChatReply(switchStatu);
					}
					break;
				case 3:
					systemSetDialog.dismiss();
					Application.getInstance().resetAPP();
					break;
				case 4:
					AppConfig.getInstance().getDb().deleteByWhere(VideoData.class, "1=1");
					Toast.show(context, R.string.video_histroy_cleared);
					break;
				case 5:
					if(AppConfig.getInstance().getHasUser() || AppConfig.getInstance().isHasAdvert()){
						printListDialog.show();
					}
					systemSetDialog.dismiss();
					break;
				case 6:
					systemSetDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});
		
		
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shows the photos-cleared toast only for the gallery-reset message that resetGallery
			// posts to this handler.
			if (what == WhatConfig.ResetGallery) {
				Toast.show(context, R.string.photo_cleared);
			}
		}
		
	};
	
	private void initPrintDialog(){
		printListDialog = new ListDialog(context);
		String printName[]={"佳能IP2700(推荐)","取消"};
		printListDialog.setTextData(printName);
		// Only index 0 is read, so row 0 stores this device string as the print type.
		final String printDevice[]={"GsPrint Cannon bjc-PIXMA-iP2700"};
		printListDialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
			@Override
			public void onClick(int position, Boolean switchStatu) {
				switch (position) {
				case 0:
					AppConfig.getInstance().setPrintType(printDevice[0]);
					break;
				}
				// Runs after every row, so choosing a printer and cancelling both close the
				// dialog.
				printListDialog.dismiss();
			}
		});
	}
}
