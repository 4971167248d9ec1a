/*
 * Builds a white, padded panel of four tip blocks. Each block is a vertical LinearLayout with bold
 * black text above an image: a QR code to scan, the player ID with a serial-number picture, a
 * send-image hint and a print hint. The constructor flag decides how the blocks line up: true
 * stacks them top to bottom with a bottom margin, and false puts them side by side with a right
 * margin. The QR view is the only child kept in a field for release, and recycle() frees it and
 * empties the panel.
 */
package com.dalrafen.scrollplayer.view.morescreens;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.util.DisplayUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.util.GlobalConfig;
import com.dalrafen.scrollplayer.util.StringUtil;
import com.dalrafen.scrollplayer.view.QrCodeView;

public class TipView extends LinearLayout{
	private QrCodeView codeView;
	private LinearLayout qrLayout;

	public TipView(Context context,boolean isHorizontal) {
		super(context);
		initView(context,isHorizontal);
	}

	private void initView(Context context,boolean isHorizontal) {
		this.setBackgroundColor(Color.WHITE);
		// A true flag gives VERTICAL, so blocks stack top to bottom. The margin chosen below
		// follows the same mapping, so the gap always sits between consecutive blocks.
		this.setOrientation(isHorizontal?LinearLayout.VERTICAL:LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		int padding = DisplayUtil.px2dip(getResources(), 5);
		this.setPadding(padding, padding, padding, padding);
		
		int margin = DisplayUtil.px2dip(getResources(), 15);
		// All four block layouts share this one params object, so changing it changes every block.
		// Only the margin on the side facing the next block is set.
		LinearLayout.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(isHorizontal){
			wrapContentParams.bottomMargin = margin;
		}else{
			wrapContentParams.rightMargin = margin;
		}
		
		// These are plain wrap-content params with no margin, used for the text and image inside
		// each block.
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The caption size is the global text size minus 5, converted by px2sp; a global size of
		// 30 passes 25 to the conversion.
		int txtSize = DisplayUtil.px2sp(getResources(), GlobalConfig.getTextSize() - 5);
		//qr
		qrLayout = new LinearLayout(context);
		qrLayout.setLayoutParams(wrapContentParams);
		qrLayout.setOrientation(LinearLayout.VERTICAL);
		qrLayout.setGravity(Gravity.CENTER);
		TextView tipScanQrView = new TextView(context);
		tipScanQrView.setLayoutParams(wrapParams);
		tipScanQrView.getPaint().setFakeBoldText(true);
		tipScanQrView.setTextColor(Color.BLACK);
		tipScanQrView.setGravity(Gravity.CENTER);
		tipScanQrView.setTextSize(txtSize);
		tipScanQrView.setText(R.string.scan_qr_watch);
		qrLayout.addView(tipScanQrView);
		codeView = new QrCodeView(context);
		// Setting this to true lets the QR image scale inside the wrap-content block while keeping
		// its aspect ratio.
		codeView.setAdjustViewBounds(true);
		qrLayout.addView(codeView);
		this.addView(qrLayout);
		
		LinearLayout playerIdLayout = new LinearLayout(context);
		playerIdLayout.setLayoutParams(wrapContentParams);
		playerIdLayout.setOrientation(LinearLayout.VERTICAL);
		playerIdLayout.setGravity(Gravity.CENTER);
		TextView sendPlayerIdView = new TextView(context);
		sendPlayerIdView.setLayoutParams(wrapParams);
		sendPlayerIdView.getPaint().setFakeBoldText(true);
		sendPlayerIdView.setTextColor(Color.BLACK);
		sendPlayerIdView.setGravity(Gravity.CENTER);
		sendPlayerIdView.setTextSize(txtSize);
		String tipPlayerId = getResources().getString(R.string.send_playid);
		// The current player ID fills the format placeholder in the localized tip string.
		tipPlayerId = String.format(tipPlayerId, AppConfig.getInstance().getPlayerId());
		// The red span starts at index 9 and its end follows the text's length; for a 20-character
		// string the call gets (9, 19).
		sendPlayerIdView.setText(StringUtil.getSpannableStringColor(tipPlayerId, 0xffff0000, 9, tipPlayerId.length() - 1));
		playerIdLayout.addView(sendPlayerIdView);
		ImageView playerIdView = new ImageView(context);
		playerIdView.setLayoutParams(wrapParams);
		playerIdView.setImageResource(R.drawable.tip_serialnum);
		playerIdView.setAdjustViewBounds(true);
		playerIdLayout.addView(playerIdView);
		this.addView(playerIdLayout);
		
		LinearLayout imgLayout = new LinearLayout(context);
		imgLayout.setLayoutParams(wrapContentParams);
		imgLayout.setOrientation(LinearLayout.VERTICAL);
		imgLayout.setGravity(Gravity.CENTER);
		TextView sendImageView = new TextView(context);
		sendImageView.setLayoutParams(wrapParams);
		sendImageView.getPaint().setFakeBoldText(true);
		sendImageView.setTextColor(Color.BLACK);
		sendImageView.setGravity(Gravity.CENTER);
		sendImageView.setTextSize(txtSize);
		sendImageView.setText(R.string.send_wx_img);
		imgLayout.addView(sendImageView);
		ImageView imgView = new ImageView(context);
		imgView.setLayoutParams(wrapParams);
		imgView.setImageResource(R.drawable.tip_sendimg);
		imgView.setAdjustViewBounds(true);
		imgLayout.addView(imgView);
		this.addView(imgLayout);
		
		LinearLayout printLayout = new LinearLayout(context);
		printLayout.setLayoutParams(wrapContentParams);
		printLayout.setOrientation(LinearLayout.VERTICAL);
		printLayout.setGravity(Gravity.CENTER);
		TextView sendPrint = new TextView(context);
		sendPrint.setLayoutParams(wrapParams);
		sendPrint.getPaint().setFakeBoldText(true);
		sendPrint.setTextColor(Color.BLACK);
		sendPrint.setGravity(Gravity.CENTER);
		sendPrint.setTextSize(txtSize);
		// The green span uses the fixed positions 9 and 13, so unlike the player ID span it does
		// not follow the string's length.
		sendPrint.setText(StringUtil.getSpannableStringColor(getResources().getString(R.string.selet_print), 0xff00ff00, 9, 13));
		printLayout.addView(sendPrint);
		ImageView printView = new ImageView(context);
		printView.setLayoutParams(wrapParams);
		printView.setImageResource(R.drawable.tip_print);
		printView.setAdjustViewBounds(true);
		printLayout.addView(printView);
		this.addView(printLayout);
	}
	
	/**
	 * The null check means a second call skips the QR release but still clears both layouts. The
	 * panel is empty afterwards and is not rebuilt.
	 */
	public void recycle(){
		if(codeView != null){
			codeView.recycle();
			codeView = null;
		}
		// This drops the QR block's children without requesting a layout pass; removeAllViews then
		// detaches the four blocks from the panel.
		qrLayout.removeAllViewsInLayout();
		this.removeAllViews();
	}
}
