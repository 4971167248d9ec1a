/*
 * Inflates the loading layout into itself and keeps references to its message, speed and
 * percentage text views, which the setters update directly.
 */
package io.vov.zyj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.vov.vitamio.demo.R;

/**
 * Loading overlay inflated from R.layout.loadview. It shows a message, a speed label and a percentage
 * label.
 */
public class LoadingView extends RelativeLayout{

	TextView message ;
	TextView downloadRateView ;
	TextView loadRateView ;
	TextView loadRateView2 ;
	Context context ;
	public LoadingView(Context context) {
		super(context);
		this.context = context ;
		// The layout is inflated with this view as root, so its children attach here. The
		// findViewById calls therefore have to come after inflate.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loadview, this);
		message = (TextView) findViewById(R.id.message_textview);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loadview, this);
		message = (TextView) findViewById(R.id.message_textview);


		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		// Only this constructor, the one used when the view is built from XML attributes, sets the
		// background.
		setBackgroundResource(R.drawable.media_load);
	}


	/**
	 * 直接写字符串
	 * @param tex
	 */
	public void setMessage(String tex){
		message.setText(tex);
	}

	public void setProgress(int progress){
		// Shows the percentage label again after setProgressHide.
		loadRateView.setVisibility(View.VISIBLE);
		// A progress of 42, for example, is shown as "42%".
		loadRateView.setText(String.valueOf(progress)+"%");
	}

	public void setProgressHide(){
		// GONE also removes the label from layout, so neighbouring views can move into its space.
		loadRateView.setVisibility(View.GONE);
	}

	public void setSpeed(String text){
		// The text is shown exactly as passed, with no formatting or unit added.
		downloadRateView.setText(text);
	}

}
