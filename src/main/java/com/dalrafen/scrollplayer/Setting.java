/*
 * Settings screen that shows three AppConfig flags (top bar, auto start, default back) in check
 * boxes. Ticking a box writes its flag directly. Tapping the row around a box flips the stored
 * flag, updates the field and sets the box, which fires the box listener and writes the same value
 * again. It also offers an about dialog with the installed version name, an update check through
 * UpdateApp, and a back button that finishes the activity.
 */
package com.dalrafen.scrollplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Setting extends Activity {
	Boolean isauto;
	Boolean isdefalut;
	Boolean showbar;
	LinearLayout topbar;
	LinearLayout auto;
	LinearLayout back;
	LinearLayout about;
	LinearLayout checknew;
	CheckBox autobox;
	CheckBox topbarbox;
	CheckBox backbox;
	ProgressDialog progress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        Button backBtn = (Button) findViewById(R.id.backBtn);
        topbar = (LinearLayout) findViewById(R.id.topbar);
        auto = (LinearLayout) findViewById(R.id.autostart);
        about = (LinearLayout) findViewById(R.id.about);
        checknew = (LinearLayout) findViewById(R.id.checknew);
        back = (LinearLayout) findViewById(R.id.back);
        autobox = (CheckBox) findViewById(R.id.autobox);
        topbarbox = (CheckBox) findViewById(R.id.topbarbox);
        backbox = (CheckBox) findViewById(R.id.backbox);
        // The stored values are read and applied before any listener is attached, so these
        // setChecked calls do not write back to AppConfig.
        showbar = AppConfig.getInstance().getbar();
        isauto = AppConfig.getInstance().getAutoStart();
        isdefalut = AppConfig.getInstance().getIsDefalutBack();
        topbarbox.setChecked(showbar);
        autobox.setChecked(isauto);
        backbox.setChecked(isdefalut);
        topbarbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppConfig.getInstance().setbar(isChecked);
			}
		});
        autobox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppConfig.getInstance().setAutoStart(isChecked);
			}
		});
        backbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppConfig.getInstance().setdefalutBack(isChecked);
			}
		});
        topbar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The toggle reads the stored flag, not the field or the box, so a row tap always
				// inverts what AppConfig holds; the auto and back rows work the same way.
				if(AppConfig.getInstance().getbar())
				{
					showbar = false;
					AppConfig.getInstance().setbar(showbar);
				}else{
					showbar = true;
					AppConfig.getInstance().setbar(showbar);
				}
				topbarbox.setChecked(showbar);
			}
		});
        auto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(AppConfig.getInstance().getAutoStart())
				{
					AppConfig.getInstance().setAutoStart(false);
					isauto = false;
				}else{
					AppConfig.getInstance().setAutoStart(true);
					isauto = true;
				}
				autobox.setChecked(isauto);
			}
		});
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(AppConfig.getInstance().getIsDefalutBack())
				{
					AppConfig.getInstance().setdefalutBack(false);
					isdefalut = false;
				}else{
					AppConfig.getInstance().setdefalutBack(true);
					isdefalut = true;
				}
				backbox.setChecked(isdefalut);
			}
		});
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				PackageManager pm = getPackageManager();  
				// Fallback shown when the package lookup fails.
				String Vname = "0.0.1";
				
				try{
					PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);  
					Vname = pi.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
	
				// Shows the version name and contact text in an OK-only dialog.
				showCustomMessageOK("关于","您使用的版本:"+Vname+"\n更多功能介绍请访问http://m.example\n客服qq10000000");
			}
		});
        // The update-check row is hidden on one device brand, but its click listener is still
        // attached below.
        if(Build.BRAND.equalsIgnoreCase("XiaoMi"))
        {
        	checknew.setVisibility(View.GONE);
        }
    	checknew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Runs the update check with this activity as its context.
				UpdateApp.getInstance().check(Setting.this, true);
			}
		});
        // The hint is shown on every onCreate, including when the activity is recreated.
        Toast.makeText(this,"友情提示，也可以在微信端设置更多功能", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Builds a titled dialog whose single button only dismisses it.
     */
    private void showCustomMessageOK(String pTitle, String pMsg) 
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(pMsg);
		builder.setTitle(pTitle);
		builder.setPositiveButton("OK",
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
