/*
 * A small popup that shows a title and a body of text, filled in by init after construction.
 * Touching outside the dialog cancels it, and tapping anywhere on its content closes it, so no
 * close button is needed.
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;

public class AboutDialog extends Dialog {
	private Context context;
	private LayoutInflater mInflater;
	private TextView aboutTitle,aboutText;
	public AboutDialog(Context context) {
		super(context);
		this.context=context;
		initDialog();
	}

	public AboutDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		initDialog();
	}
	private void initDialog()
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.about_dialog, null);
		aboutTitle=(TextView)layout.findViewById(R.id.about_title);
		aboutText=(TextView)layout.findViewById(R.id.about_text);
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		// Making the root view focusable and clickable lets it receive taps, so the click listener
		// below can close the dialog from anywhere inside it.
		layout.setFocusableInTouchMode(true);
		layout.setClickable(true);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	/**
	 * The text views are found during construction, so this can be called any time after the
	 * constructor, whether or not the dialog is showing.
	 */
	public void init(String tiString,String textString)
	{
		aboutTitle.setText(tiString);
		aboutText.setText(textString);
	}
	
	
}
