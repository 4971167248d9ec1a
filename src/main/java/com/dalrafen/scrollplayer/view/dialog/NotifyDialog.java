/*
 * A notification dialog with a title, a divider, a message and a content area, dismissed by a tap
 * on its layout. The constructor inflates the layout straight into the window and keeps references
 * to the child views. setContentView is overridden so that a caller's view replaces only the
 * content area, not the whole window.
 */
package com.dalrafen.scrollplayer.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;

public class NotifyDialog extends Dialog {
	private TextView titleTxt;
	private TextView msgTxt;
	/**
	 * Set during field initialisation, right after super(context, theme) returns, so the
	 * constructor body can already use it.
	 */
	private Window window = getWindow();
	private View view;
	private LinearLayout laytoutView;

	/**
	 * 构造方法
	 *
	 * @param context
	 */
	public NotifyDialog(Context context) {
		this(context, R.style.base_dialog_style);
	}

	/**
	 * 构造方法
	 */
	public NotifyDialog(Context context, int theme) {
		super(context, theme);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notify, null);
		window.setContentView(contentView);
		titleTxt = (TextView) contentView.findViewById(R.id.txt_title);
		msgTxt = (TextView) contentView.findViewById(R.id.txt_msg);
		view = contentView.findViewById(R.id.title_divider);
		laytoutView = (LinearLayout) contentView.findViewById(R.id.notify_content);
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void setContentView(View view) {
		// Clears the area first so repeated calls leave only the newest view. The title and
		// message stay in place.
		laytoutView.removeAllViews();
		laytoutView.addView(view);
	}

	/**
	 * 设置重对齐方式
	 *
	 * @param gravity
	 */
	public void setGravity(int gravity) {
		window.setGravity(gravity);
	}

	/**
	 * 设置进入和消失动画
	 *
	 * @param resId 动画资源ID
	 */
	public void setAnimation(int resId) {
		window.setWindowAnimations(resId);
	}

	/**
	 * 隐藏标题
	 */
	public void setHideTitle() {
		// The divider is hidden together with the title. setTitleText does not make either visible
		// again.
		titleTxt.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
	}

	/**
	 * 设置标题信息
	 *
	 * @param title
	 */
	public void setTitleText(String title) {
		titleTxt.setText(title);
	}

	/**
	 * 设置中间信息
	 * @param msg
	 */
	public void setContentMsg(String msg) {
		msgTxt.setText(msg);
	}
}
