/*
 * Builds a white tip panel of four captioned columns laid out along one axis: a live QR code, a
 * player-id prompt with an image, and two more captioned images. isHorizontal picks that axis:
 * true stacks the columns vertically with bottom gaps, and false sets them side by side with right
 * gaps. The constructor runs initView once. The QrView created there starts loading straight away,
 * so recycle must be called when the panel is discarded to stop its scheduled runs and drop its
 * bitmap.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.util.DisplayUtil;
import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.util.GlobalConfig;
import com.dalrafen.scrollplayer.util.StringUtil;

/**
 * 
 * @ClassName: MoreTipView
 * @Description: (extra page tip)
 */
public class MoreTipView extends LinearLayout {
	private Context context;
	// 判断方向
	private boolean isHorizontal = false;

	/**
	 * Kept so recycle can reach the QR column; initView, which the constructor always runs,
	 * assigns it.
	 */
	private QrView qrView = null;

	public MoreTipView(Context context, boolean isHorizontal) {
		super(context);
		this.context = context;
		this.isHorizontal = isHorizontal;
		initView();
	}

	private void initView() {
		this.setBackgroundColor(Color.WHITE);
		// The orientation is the inverse of the flag: a horizontal panel gets a VERTICAL stack of
		// columns.
		this.setOrientation(isHorizontal ? LinearLayout.VERTICAL
				: LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		int padding = DisplayUtil.px2dip(getResources(), 5);
		int divider = DisplayUtil.px2dip(getResources(), 15);
		this.setPadding(padding, padding, padding, padding);

		// All four columns share these params, so every column, the last one included, carries the
		// gap on the side that faces the next column along the stack axis.
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (isHorizontal) {
			params.bottomMargin = divider;
		} else {
			params.rightMargin = divider;
		}

		// Every caption and image inside the columns shares params1.
		LinearLayout.LayoutParams params1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Captions use half the global text size, converted through DisplayUtil.px2sp.
		int txtSize = DisplayUtil.px2sp(getResources(),
				GlobalConfig.getTextSize() / 2);

		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);

		TextView text1 = new TextView(context);
		text1.setLayoutParams(params1);
		text1.getPaint().setFakeBoldText(true);
		text1.setTextColor(Color.BLACK);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(txtSize);
		text1.setText(R.string.scan_qr_watch);
		ll.addView(text1);
		qrView = new QrView(context);
		// The tip_print bitmap is decoded only to measure it, so the QR image matches the print
		// illustration in the fourth column: width when horizontal, height otherwise. It is
		// recycled right after, because only the number is kept.
		Bitmap bitmap = ImageUtil.readBitMap(getResources(), R.drawable.tip_print);
		int imgwidth = isHorizontal?bitmap.getWidth():bitmap.getHeight();
		qrView.setImageSize(imgwidth);
		bitmap.recycle();
		qrView.setAdjustViewBounds(true);
		qrView.setLayoutParams(params1);
		qrView.setTextColor(Color.BLACK);
		ll.addView(qrView);
		// start shows the first image through setQRImage, so setImageSize must come before it for
		// the scaling to apply.
		qrView.start();
		addView(ll);

		ll = new LinearLayout(context);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		text1 = new TextView(context);
		text1.setLayoutParams(params1);
		text1.getPaint().setFakeBoldText(true);
		text1.setTextColor(Color.BLACK);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(txtSize);
		// The player id is formatted into the tip. The red span passed runs from index 9 to one
		// less than the full length, so which characters are coloured depends on the formatted
		// id's length.
		String tip = getResources().getString(R.string.send_playid);
		tip = String.format(tip, AppConfig.getInstance().getPlayerId());
		text1.setText(StringUtil.getSpannableStringColor(tip,Color.RED,9,tip.length() - 1));
		ll.addView(text1);
		ImageView img1 = new ImageView(context);
		img1.setLayoutParams(params1);
		img1.setImageResource(R.drawable.tip_serialnum);
		img1.setAdjustViewBounds(true);
		ll.addView(img1);
		addView(ll);

		ll = new LinearLayout(context);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		text1 = new TextView(context);
		text1.setLayoutParams(params1);
		text1.getPaint().setFakeBoldText(true);
		text1.setTextColor(Color.BLACK);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(txtSize);
		text1.setText(R.string.send_wx_img);
		ll.addView(text1);
		img1 = new ImageView(context);
		img1.setLayoutParams(params1);
		img1.setImageResource(R.drawable.tip_sendimg);
		img1.setAdjustViewBounds(true);
		ll.addView(img1);
		addView(ll);

		ll = new LinearLayout(context);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		text1 = new TextView(context);
		text1.setLayoutParams(params1);
		text1.getPaint().setFakeBoldText(true);
		text1.setTextColor(Color.BLACK);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(txtSize);
		// The green span is fixed at indexes 9 to 13 of the resource string, so a different
		// wording of that string shifts what is highlighted.
		text1.setText(StringUtil.getSpannableStringColor(getResources()
				.getString(R.string.selet_print), Color.GREEN, 9, 13));
		ll.addView(text1);
		img1 = new ImageView(context);
		img1.setLayoutParams(params1);
		img1.setImageResource(R.drawable.tip_print);
		img1.setAdjustViewBounds(true);
		ll.addView(img1);
		addView(ll);
	}
	
	/**
	 * The QR column is released first, while it is still a child; the gc call afterwards only asks
	 * the runtime to collect what the removed views held.
	 */
	public void recycle() {
		qrView.recycle();
		removeAllViews();
		System.gc();
	}
}
