/*
 * Shows a QR image fetched over HTTP, with a centered text line on top for status and
 * instructions. The bitmap and its fetch time are cached on AppConfig, so initView reuses it while
 * it is fresher than outime and schedules itself again through invalue. getQr fetches on a
 * background task. Back on the UI thread it either caches and shows the result with a refresh
 * after outime, or shows an error image and message and retries after a delay that grows with
 * consecutive failures. running keeps fetches from overlapping.
 */
package com.dalrafen.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.https.HttpUtil;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.ImageUtil;

public class DrView extends RelativeLayout {
	ImageView imageview;
	TextView textview;
	Context cxt;
	/**
	 * Count of consecutive failed fetches. It is reset to 0 on success and read by waiting() to
	 * pick the retry delay.
	 */
	int waiting = 0;
	Boolean running = false;
	Boolean stop = false;
	/**
	 * Refresh period in milliseconds; 900000 ms is 15 minutes.
	 */
	static final int outime = 900000;

	Runnable invalue = new Runnable() {
		@Override
		public void run() {
			initView();

		}

	};

	public DrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cxt = context;
		imageview = new ImageView(cxt);
		textview = new TextView(cxt);

		LayoutParams headlp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.addView(imageview, headlp);

		LayoutParams namelp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		namelp.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.addView(textview, namelp);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		textview.setTextSize(25);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextColor(Color.rgb(240, 240, 240));
		textview.setText(getResources().getString(R.string.build_rq));
	}

	public DrView(Context context) {
		this(context, null);
	}

	public void setDefalut(){
		textview.setText(getResources().getString(R.string.use_wechat_add)
				+ AppConfig.getInstance().GetWxNumber()
				+ getResources().getString(R.string.enter_screen_no)
				+ AppConfig.getInstance().getPlayerId());
	}
	public void initView() {
		long now = System.currentTimeMillis();
		// A cached time of 0 means nothing has been fetched yet. Example: for an image fetched
		// 600000 ms ago, the cache is shown and the next check is posted a full 900000 ms from
		// now, not after the remaining 300000.
		if (now - AppConfig.getInstance().time > outime
				|| AppConfig.getInstance().time == 0)
			getQr();
		else if (AppConfig.getInstance().dr != null) {
			BitmapDrawable bd=(BitmapDrawable) AppConfig.getInstance().dr;		
			Bitmap bitMap=ImageUtil.getScaleBitmap2Bitmap(bd.getBitmap(), 444, 444);
			imageview.setImageBitmap(bitMap);
			textview.setVisibility(View.INVISIBLE);
			this.postDelayed(invalue, outime);
		} else {
			getQr();
		}
		LogUtil.i("invalue");
			

		
	}

	public void getQr() {

		try {
			// Placeholder shown while loading. An OutOfMemoryError here is swallowed, so the fetch
			// still starts.
			imageview.setImageResource(R.drawable.error);

		} catch (OutOfMemoryError e) {

		}
		if (!running && !stop) {
			running = true;
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					HttpUtil htp = new HttpUtil();
					return htp.getQrBitmap();
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (result != null) {

						AppConfig.getInstance().dr = new BitmapDrawable(result);
						AppConfig.getInstance().time = System
								.currentTimeMillis();
						if (imageview != null){
							BitmapDrawable bd=(BitmapDrawable) AppConfig.getInstance().dr;		
							Bitmap bitMap=ImageUtil.getScaleBitmap2Bitmap(bd.getBitmap(), 444, 444);
							
							imageview.setImageBitmap(bitMap);
							}
						textview.setVisibility(View.INVISIBLE);
						waiting = 0;
						// Removing pending callbacks first keeps only one scheduled refresh.
						removeCallbacks(invalue);
						postDelayed(invalue, outime);
					} else {
						if (imageview != null)
							imageview.setImageDrawable(cxt.getResources()
									.getDrawable(R.drawable.error));
						textview.setVisibility(View.VISIBLE);
						if(AppConfig.getInstance().getPlayerId().equals("")){
							textview.setText(getResources().getString(R.string.getting_screen_no));	
						}else{
							setDefalut();
						}
						removeCallbacks(invalue);
						// The delay is taken before waiting is incremented. Failures 1 to 8 retry
						// after 10 s, failures 9 to 14 after 30 s, and later ones after 60 s.
						postDelayed(invalue, waiting() * 1000);
						waiting++;
					}
					// Cleared on both outcomes so the next getQr call can start a fetch.
					running = false;
				}

			}.execute();
		}
	}

	/**
	 * 每次轮询时间
	 */
	private int waiting() {
		// A count of 0 to 7 gives 10, 8 to 13 gives 30, and 14 or more gives 60; the caller
		// multiplies by 1000 to get milliseconds.
		return waiting > 13 ? 60 : waiting <= 7 ? 10 : 30;
	}

	public void recycle() {
		// Cancels any scheduled refresh or retry and drops the shown bitmap.
		removeCallbacks(invalue);
		imageview.setImageBitmap(null);
	}

}
