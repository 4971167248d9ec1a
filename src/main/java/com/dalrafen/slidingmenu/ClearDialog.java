/*
 * Dialog with four text actions whose clicks all go to one listener passed to init. Both
 * constructors inflate the layout and set up the four TextViews. Each view carries its own id as
 * its tag, so a shared listener can tell which one was pressed by reading getTag().
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;

public class ClearDialog extends Dialog {
	public ClearDialog(Context context) {
		super(context);
		this.context=context;
		initDialog();
	}
	public ClearDialog(Context context,int theme){
		super(context,theme);
		this.context=context;
		initDialog();
	}
	private Context context;
	private LayoutInflater mInflater;
	private TextView deleteNow,deleteAll,clearCancel,deleteBack;
	private void initDialog() {
		this.mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View view=mInflater.inflate(R.layout.clear_dialog, null);
		deleteNow=(TextView)view.findViewById(R.id.delete_now);
		deleteAll=(TextView)view.findViewById(R.id.delete_all);
		clearCancel=(TextView)view.findViewById(R.id.clear_cancel);
		deleteBack=(TextView)view.findViewById(R.id.delete_back);
		
		// Making each item focusable in touch mode and clickable lets it take focus and receive
		// clicks.
		deleteNow.setTag(R.id.delete_now);
		deleteNow.setFocusableInTouchMode(true);
		deleteNow.setClickable(true);
		deleteAll.setTag(R.id.delete_all);
		deleteAll.setFocusableInTouchMode(true);
		deleteAll.setClickable(true);

		clearCancel.setTag(R.id.clear_cancel);
		clearCancel.setFocusableInTouchMode(true);
		clearCancel.setClickable(true);

		deleteBack.setTag(R.id.delete_back);
		deleteBack.setFocusableInTouchMode(true);
		deleteBack.setClickable(true);
		
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}
	/**
	 * Until this is called, none of the four items has a click handler. Calling it again replaces
	 * the listener on all four.
	 */
	public void init(View.OnClickListener onListener){
		deleteNow.setOnClickListener(onListener);
		deleteAll.setOnClickListener(onListener);
		clearCancel.setOnClickListener(onListener);
		deleteBack.setOnClickListener(onListener);
	}
}
