/*
 * Shows a list of settings whose labels come from string resource ids, with on/off switches for
 * the first entries. init supplies the labels, the checked states and a click listener.
 * resetChecked rebuilds the list with new states, and getState reads an entry's current state back
 * from the adapter.
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalrafen.scrollplayer.R;

public class SettingDialog extends Dialog {
	Context context;
	ListView settingListview;
	LayoutInflater mInflater;
	SettingListAdapter adapter;
	int[] settingNames;
	View.OnClickListener onClickListener;
	
	public SettingDialog(Context context) {
		super(context);
		this.context=context;
		initDialog();
	}

	public SettingDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		initDialog();
	}

	private void initDialog() {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.setting_list, null);
		settingListview = (ListView) layout.findViewById(R.id.setting_listView);
		setContentView(layout);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * init must run before resetChecked or getState, because both rely on the adapter, names and
	 * listener stored here.
	 */
	public void init(Boolean[] isChecked,int[] settingNames,View.OnClickListener onClickListener)
	{
		this.settingNames=settingNames;
		this.onClickListener=onClickListener;
		adapter = new SettingListAdapter(context,settingNames,isChecked, onClickListener);
		settingListview.setAdapter(adapter);
		settingListview.setItemsCanFocus(true);
	}
	
	/**
	 * A new adapter is built from the new states, keeping the names and listener from init.
	 */
	public void resetChecked(Boolean[] isChecked)
	{
		adapter = new SettingListAdapter(context,settingNames,isChecked, onClickListener);
		settingListview.setAdapter(adapter);
		settingListview.setItemsCanFocus(true);
	}
	
	/**
	 * Entries beyond the checked array report false.
	 */
	public Boolean getState(int postion)
	{
		return adapter.getState(postion);
	}
}
