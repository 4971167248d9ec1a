/*
 * Builds the side menu dialog from the bar_item layout, anchored to the left edge of the window.
 * init looks up each row listed in ids and gives it the shared listener. One of photo, text,
 * video, webview or sound then hides the rows that do not apply and refreshes the labels of the
 * rows that stay. The is* methods redraw one toggle row from current state, read from the
 * AppConfig singleton or PlayView's static isScroll. The caller can re-run them after changing
 * that state. init must come before any mode method, because those use the items array it fills.
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrafen.View.PlayView;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.AppConfig;

public class PhotoMenu extends Dialog {
	/**
	 * The order here fixes the items indexes used by the mode methods: 0 play, 1 title, 2 max/min,
	 * 3 rotate left, 4 rotate right, 5 delete, 6 head, 7 play sound.
	 */
	int[] ids = { R.id.act_play, R.id.act_Title, R.id.act_Maxmin, R.id.act_rotate_left, R.id.act_rotate_right, R.id.act_delete, R.id.act_head,
			R.id.act_play_sound, };
	LinearLayout[] items = new LinearLayout[ids.length];
	ImageView act_play_pic, act_Maxmin_pic, act_Title_pic, act_playsound_image;
	TextView act_play_text, act_Maxmin_text, act_Title_text, act_play_sound, act_head_text;
	Context context;

	public PhotoMenu(Context context) {
		super(context, R.style.dialog3);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View l = inflater.inflate(R.layout.bar_item, null);
		// The content view is set before the findViewById calls below, because the dialog looks up
		// ids in its content.
		setContentView(l);
		getWindow().setGravity(Gravity.LEFT);
		this.setCanceledOnTouchOutside(true);
		act_play_pic = (ImageView) findViewById(R.id.act_play_pic);
		act_Maxmin_pic = (ImageView) findViewById(R.id.act_Maxmin_pic);
		act_Title_pic = (ImageView) findViewById(R.id.act_Title_pic);
		act_playsound_image = (ImageView) findViewById(R.id.act_playsound_image);
		act_play_text = (TextView) findViewById(R.id.act_play_text);
		act_Maxmin_text = (TextView) findViewById(R.id.act_Maxmin_text);
		act_Title_text = (TextView) findViewById(R.id.act_Title_text);
		act_head_text = (TextView) findViewById(R.id.act_head_text);
		act_play_sound = (TextView) findViewById(R.id.act_play_sound_text);
	}

	public void init(View.OnClickListener l) {
		// Each row is stored at the same index as its id, so items[i] is always the row for
		// ids[i].
		for (int i = 0; i < ids.length; i++) {
			items[i] = (LinearLayout) findViewById(ids[i]);
			items[i].setOnClickListener(l);
		}
	}

	/**
	 * All eight rows stay visible; only the labels of the toggle rows are refreshed.
	 */
	public void photo() {
		isPlay();
		isMax();
		isPlaySound();
		isTitleShow();
		isShowHead();

	}

	public void text() {
		isTitleShow();
		isPlay();
		isShowHead();
		isPlaySound();
		// Text mode hides max/min and both rotate rows (2, 3, 4), which keeps play, title, delete,
		// head and sound.
		items[2].setVisibility(View.GONE);
		items[3].setVisibility(View.GONE);
		items[4].setVisibility(View.GONE);
	}

	public void video() {
		// Video mode hides every row but index 5, so only delete remains.
		items[0].setVisibility(View.GONE);
		items[1].setVisibility(View.GONE);
		items[2].setVisibility(View.GONE);
		items[3].setVisibility(View.GONE);
		items[4].setVisibility(View.GONE);
		items[6].setVisibility(View.GONE);
		items[7].setVisibility(View.GONE);
	}

	public void webview() {
		isTitleShow();
		isPlay();
		isPlaySound();
		// Web view mode hides rows 2, 3, 4 and 6, which keeps play, title, delete and play sound.
		items[2].setVisibility(View.GONE);
		items[3].setVisibility(View.GONE);
		items[4].setVisibility(View.GONE);
		items[6].setVisibility(View.GONE);
	}

	public void sound() {
		isTitleShow();
		isPlay();
		// Sound mode hides rows 2, 3, 4, 6 and 7, which keeps play, title and delete.
		items[2].setVisibility(View.GONE);
		items[3].setVisibility(View.GONE);
		items[4].setVisibility(View.GONE);
		items[6].setVisibility(View.GONE);
		items[7].setVisibility(View.GONE);
	}

	public void isPlay() {
		// The state is read from PlayView's static flag, not from a particular view instance.
		// While scrolling, the row offers pause.
		if (PlayView.isScroll) {
			act_play_pic.setImageResource(R.drawable.ic_act_pause);
			act_play_text.setText(context.getResources().getString(R.string.pause));
		} else {
			act_play_pic.setImageResource(R.drawable.ic_act_start);
			act_play_text.setText(context.getResources().getString(R.string.play));
		}
	}

	public void isMax() {
		// When not in normal mode, the row offers to return to normal size; otherwise it offers
		// fullscreen.
		if (!AppConfig.getInstance().getIsNoraml()) {
			act_Maxmin_pic.setImageResource(R.drawable.ic_act_min);
			act_Maxmin_text.setText(context.getResources().getString(R.string.nor_show));
		} else {
			act_Maxmin_pic.setImageResource(R.drawable.ic_act_max);
			act_Maxmin_text.setText(context.getResources().getString(R.string.fullsceen_show));
		}
	}

	public void isTitleShow() {
		// Both branches use the same icon; only the label changes between hide and show.
		if (AppConfig.getInstance().getbar()) {
			act_Title_pic.setImageResource(R.drawable.ic_act_share);
			act_Title_text.setText(context.getResources().getString(R.string.hide_info));
		} else {
			act_Title_pic.setImageResource(R.drawable.ic_act_share);
			act_Title_text.setText(context.getResources().getString(R.string.show_info));
		}
	}

	public void isShowHead() {
		if (AppConfig.getInstance().gethead()) {
			act_head_text.setText(context.getResources().getString(R.string.hide_head));
		} else {
			act_head_text.setText(context.getResources().getString(R.string.show_head));
		}
	}

	public void isPlaySound() {
		if (AppConfig.getInstance().getPlaySound()) {
			act_playsound_image.setImageResource(R.drawable.ic_act_pause);
			act_play_sound.setText(context.getResources().getString(R.string.stopsound));
		} else {
			act_playsound_image.setImageResource(R.drawable.ic_act_start);
			act_play_sound.setText(context.getResources().getString(R.string.playsound));
		}
	}
}
