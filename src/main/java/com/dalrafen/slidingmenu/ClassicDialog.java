/*
 * A two-button confirm dialog. The caller sets all four strings with setClassicDialogAllText and
 * wires the buttons with setClassicDialogOnclickListener. The OK button runs only the caller's
 * listener and does not close the dialog by itself. The cancel button cancels it.
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;

public class ClassicDialog extends Dialog {
	private Button cd_okBtn;
	private Button cd_cancelBtn;
	private TextView cd_contentView;
	private TextView cd_titleView;
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public ClassicDialog(Context context) {
		// Without a theme, the dialog2 style is used.
		this(context, R.style.dialog2);
	}

	public ClassicDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initCPD();
	}

	private void initCPD() {
		View view = mLayoutInflater.inflate(R.layout.classic_dialog, null);
		cd_titleView = (TextView) view.findViewById(R.id.classic_d_title);
		cd_contentView = (TextView) view.findViewById(R.id.classic_d_content);
		cd_okBtn = (Button) view.findViewById(R.id.classic_d_ok_btn);
		cd_cancelBtn = (Button) view.findViewById(R.id.classic_d_cancel_btn);
		setContentView(view);
	}
	public void setClassicDialogAllText(String ti,String cont,String ok_btn,String cancel_btn)
	{
		cd_titleView.setText(ti);
		cd_contentView.setText(cont);
		cd_okBtn.setText(ok_btn);
		cd_cancelBtn.setText(cancel_btn);
	}
	/**
	 * The cancel button has no action until this is called. Calling it wires both buttons at once.
	 */
	public void setClassicDialogOnclickListener(View.OnClickListener onclick)
	{
		cd_okBtn.setOnClickListener(onclick);
		// Cancel goes through cancel() rather than dismiss(), so any cancel listener set on the
		// dialog also runs.
		cd_cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancel();
			}
		});
	}
}
