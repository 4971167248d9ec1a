/*
 * Builds a settings page of three tiles: two open check-list dialogs for gallery and system
 * options, and the third starts an update check and shows the installed version name. setContent
 * inflates the layout and then creates both dialogs. Their click handlers map the tapped row's tag
 * back through a name array and write the choice to AppConfig, MediaCache or the video database.
 * dismiss drops the tile bitmaps until the next setContent.
 */
package com.dalrafen.tvuidesign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.VideoData;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.Update;
import com.dalrafen.slidingmenu.SettingDialog;
import com.dalrafen.tvuidesign.widget.FocusedRelativeLayout;
import com.dalrafen.tvuidesign.widget.ReflectImageView;
import com.dalrafen.utils.AppConfig;

public class SettingView extends FocusedRelativeLayout implements BaseContent{

	/**
	 * Filled by setContent and emptied by dismiss, so entries are null between those two calls.
	 */
	ReflectImageView views[] = new ReflectImageView[3];
	/**
	 * Row labels for the gallery dialog. A row's tag is its index here, so reordering changes
	 * which action a click runs; only the first two rows get check states.
	 */
	private int[] gallerysettingNames = { R.string.show_in_bar,
			R.string.full_screen, R.string.back_init,
			R.string.clear_gallery, R.string.clear_cancel };

	SettingDialog gallerysetDialog;

	/**
	 * Rebuilt by each initSystemset call. The dialog listener reads this field at click time, so
	 * it must match the array handed to the current dialog.
	 */
	private int[] SystemsettingNames ;

	SettingDialog SystemsetDialog;

	Context context;

	public SettingView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void setContent() {
		// A page dropped by the adapter gets setContent again, so the old tiles go first.
		removeAllViews();
		((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.demo_page3, this);
		views[0] = (ReflectImageView) findViewById(R.id.demo_image1);
		views[0].setImageResource(R.drawable.photosetting);
		views[0].setText(getResources().getString(R.string.set_photo));
		views[0].setBackgroundColor(Color.rgb(0, 115, 221));
		// The dialog field is read when the tile is clicked, not now; initGalleryset sets it at
		// the end of this method.
		views[0].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gallerysetDialog.show();
			}
		});
		views[1] = (ReflectImageView) findViewById(R.id.demo_image2);
		views[1].setText(getResources().getString(R.string.set_sys));
		views[1].setImageResource(R.drawable.syssetting);
		views[1].setBackgroundColor(Color.rgb(0, 115, 221));
		views[1].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SystemsetDialog.show();
			}
		});
		views[2] = (ReflectImageView) findViewById(R.id.demo_image3);
		// Appends the installed version name in brackets after the label.
		views[2].setText(getResources().getString(R.string.check_new)+"("+getvision()+")");
		views[2].setImageResource(R.drawable.updateapp);
		views[2].setBackgroundColor(Color.rgb(0, 115, 221));
		views[2].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Update.getInstance().check(context, true);
			}
		});
		// Both dialogs are rebuilt on every setContent, replacing any earlier instances.
		initGalleryset();
		initSystemset();
	}

	/**
	 * Returns the package's versionName, or the fixed fallback if the package lookup throws.
	 */
	public String getvision() {
		String Vname="0.0.1";		
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			Vname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return Vname;
	}

	public void initGalleryset() {
		// Check states line up with the first two names. The full-screen box is the inverse of
		// getIsNoraml, so normal mode true shows it unchecked.
		Boolean[] ischecks = { AppConfig.getInstance().getbar(),
				!AppConfig.getInstance().getIsNoraml() };
		gallerysetDialog = new SettingDialog(context, R.style.dialog2);
		gallerysetDialog.init(ischecks, gallerysettingNames,
				new View.OnClickListener() {
					public void onClick(View v) {
						int postion = (Integer) v.getTag();
						Boolean state = gallerysetDialog.getState(postion);
						switch (gallerysettingNames[postion]) {
						case R.string.show_in_bar:
							AppConfig.getInstance().setbar(state);
							break;
						case R.string.full_screen:
							// Inverted back on save: a checked full-screen box (state true) stores
							// normal as false.
							AppConfig.getInstance().setNoraml(!state);
							break;
						case R.string.back_init:
							AppConfig.getInstance().setback("");
							Toast.makeText(
									context,
									getResources().getString(
											R.string.bg_resetted),
									Toast.LENGTH_SHORT).show();
							break;
						case R.string.clear_cancel:
							gallerysetDialog.dismiss();
							break;
						case R.string.clear_gallery:
							MediaCache.getInstance().clearGallery();
							AppConfig.getInstance().init();
							Toast.makeText(
									context,
									getResources().getString(
											R.string.photo_cleared),
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}

				});
	}

	public void initSystemset() {
		Boolean[] ischecks; 
		// The row set depends on the LogUtil.from build tag. The matching build gets no toggle
		// rows, so its check array is empty. Other builds get two toggles, auto start and
		// background service, whose states come first.
		if(LogUtil.from.equals("xiaomi")){
		SystemsettingNames= new int[] { R.string.system_init,
				R.string.video_init, R.string.clear_cancel };
		ischecks=new Boolean[]{};	}
		else{
			SystemsettingNames = new int[] {R.string.auto_start,
					R.string.back_server, R.string.system_init,
					R.string.video_init, R.string.clear_cancel };
			ischecks = new Boolean[] {AppConfig.getInstance().getAutoStart(),
					AppConfig.getInstance().getAutoService() };	
		}
		SystemsetDialog = new SettingDialog(context, R.style.dialog2);
		SystemsetDialog.init(ischecks, SystemsettingNames,
				new View.OnClickListener() {
					public void onClick(View v) {
						int postion = (Integer) v.getTag();
						Boolean state = SystemsetDialog
								.getState(postion);
						switch (SystemsettingNames[postion]) {
						case R.string.auto_start:
							AppConfig.getInstance().setAutoStart(state);

							break;
						case R.string.back_server:
							AppConfig.getInstance().setAutoService(state);
							break;
						case R.string.system_init:
							systemInit();
							Toast.makeText(
									context,
									getResources().getString(
											R.string.sys_resetted),
									Toast.LENGTH_SHORT).show();
							break;
						case R.string.video_init:
							// The "1=1" condition matches every row, so all saved video history is
							// deleted.
							AppConfig.getInstance().getDb()
									.deleteByWhere(VideoData.class, "1=1");
							Toast.makeText(
									context,
									getResources().getString(
											R.string.video_histroy_cleared),
									Toast.LENGTH_SHORT).show();
							break;
						case R.string.clear_cancel:
							SystemsetDialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Clears all cached media, re-initialises AppConfig, then forces auto start off and background
	 * service on. The check array is rebuilt from those stored values with the same build-tag test
	 * as initSystemset, so the dialog's boxes match the new settings.
	 */
	protected void systemInit() {

		MediaCache.getInstance().clearAll();
		AppConfig.getInstance().init();
		AppConfig.getInstance().setAutoStart(false);
		AppConfig.getInstance().setAutoService(true);
		Boolean[] ischecks2;
		if(LogUtil.from.equals("xiaomi")){
			ischecks2=new Boolean[]{};	}
			else{
		ischecks2 = new Boolean[] { AppConfig.getInstance().getAutoStart(),
				AppConfig.getInstance().getAutoService() };
			}
		// The dialog is closed first, then its boxes are reset to the values just stored.
		SystemsetDialog.dismiss();
		SystemsetDialog
				.resetChecked(ischecks2);
	}

	@Override
	public void dismiss() {
		// Releases each tile's bitmap and clears the slot. The null check covers a repeated
		// dismiss or one made before setContent.
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				views[i].setImageBitmap(null);
				views[i] = null;
			}
		}
	}
}
