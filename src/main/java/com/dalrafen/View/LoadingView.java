package com.dalrafen.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;

/**
 * Loading overlay inflated from R.layout.loadview. It shows a message, a speed label, a percentage
 * label and one of two progress bars.
 */
public class LoadingView extends RelativeLayout{

	TextView message ;
	TextView downloadRateView ;
	TextView loadRateView ;
	TextView loadRateView2 ;
	ProgressBar loadProgress ;
	ProgressBar loadProgress2 ;
	Context context ;
	Boolean ishorizontal = false ;
	public LoadingView(Context context) {
		super(context);
		this.context = context ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loadview, this);
		message = (TextView) findViewById(R.id.message);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		loadProgress = (ProgressBar) findViewById(R.id.loadProgress);
		loadProgress2 = (ProgressBar) findViewById(R.id.loadProgress2);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loadview, this);
		message = (TextView) findViewById(R.id.message);


		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		loadProgress = (ProgressBar) findViewById(R.id.loadProgress);
		loadProgress2 = (ProgressBar) findViewById(R.id.loadProgress2);
		// Only this XML constructor sets the media_load background. The one-argument constructor
		// leaves it unset.
		setBackgroundResource(R.drawable.media_load);
	}


	/**
	 * 直接写字符串
	 * @param tex
	 */
	public void setText(String tex){
		message.setText(tex);
	}

	/**
	 * Exactly one of the two progress bars stays visible. Call this before setProgress so the
	 * right bar receives values.
	 */
	public void setProgressBarStyle(Boolean horizontal){
		ishorizontal = horizontal ;
		if(ishorizontal){
			loadProgress2.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
		}else{
			loadProgress2.setVisibility(View.GONE);
			loadProgress.setVisibility(View.VISIBLE);
		}

	}

	public void setProgress(int progress){
		// In non-horizontal style only the percentage label changes. No bar is given the value.
		if(ishorizontal){
			loadProgress2.setProgress(progress);
		}
		// The value is not clamped, so 42 shows "42%" and 150 shows "150%".
		loadRateView.setText(String.valueOf(progress)+"%");
	}

	public void setSpeed(String text){
		downloadRateView.setText(text);
	}

}
