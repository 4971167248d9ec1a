/*
 * Dialog that fetches a text for this player from a server and shows it as a QR code. Both
 * constructors inflate the layout, make a tap on the content close the dialog and set the loading
 * status text. getQR resets the status and clears the image. An AsyncTask then sends the request
 * off the main thread and encodes the reply as a bitmap. Back on the main thread it shows the
 * image and hides the status, or shows a retry message when no bitmap came back.
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.net.CallServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class SecretDialog extends Dialog {
	public SecretDialog(Context context) {
		super(context);
		this.context=context;
		initDialog();
	}
	public SecretDialog(Context context,int theme){
		super(context,theme);
		this.context=context;
		initDialog();
	}
	private Context context;
	private LayoutInflater mInflater;
	private ImageView image;
	TextView secrettag;
	private void initDialog() {
		this.mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View view=mInflater.inflate(R.layout.secret_dialog, null);
		image=(ImageView)view.findViewById(R.id.secretimage);
		secrettag=(TextView)view.findViewById(R.id.secrettag);
		
		setContentView(view);
		setCanceledOnTouchOutside(true);
		
		view.setFocusable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SecretDialog.this.dismiss();
			}
		});
		secrettag.setText("正在获取中");
	}
	/**
	 * Each call starts a new task. The image is cleared first so an old code is not shown while
	 * the new one loads.
	 */
	public void getQR() {
		secrettag.setText("正在获取中");
		secrettag.setVisibility(View.VISIBLE);
		image.setImageBitmap(null);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// The player id is added as a query parameter, and the whole response body becomes
				// the QR text.
				String url=CallServer.getInstance().postHttp("http://wpm.screenhost.example/webedit/weixin/screenpwd.ashx?Key=YOUR_API_KEY&sno="+AppConfig.getInstance().getPlayerId(), null, null);
				return createQRImage(url);
			}
			 
			@Override
			protected void onPostExecute(Bitmap value) {
				if(value!=null){
					image.setImageBitmap(value);
					secrettag.setVisibility(View.GONE);
				}else{
					secrettag.setText("获取失败，请重试");
				}
			}
		}.execute();
	}

	/**
	 * The text as a black-on-white QR code, or null for a missing text or when encoding fails.
	 */
	private static Bitmap createQRImage(String text) {
		// A missing or empty reply gives null, which onPostExecute turns into the failure message.
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// Asks for a 300 by 300 matrix. Each matrix cell becomes one pixel.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row at index y*width + x. For example, with width
					// 300 the cell (2, 1) goes to index 302.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}
}
