/*
 * Inflates the introduction page, sets two fixed images, places a newly created QR view into the
 * page's frame, and fills the bound-account caption and photo-count button text when constructed.
 * The button opens the player activity. Callers refresh the page through updateWxNumber,
 * updatePhotoSize and refreshQrCode, and call onDestroyView to release the QR view, after which
 * refreshQrCode does nothing.
 */
package com.dalrafen.scrollplayer.view.tvui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.view.QrCodeView;

public class IntroduceView extends RelativeLayout {
	private QrCodeView codeView;
    private FrameLayout qrLayout;
    private TextView watchWx;
	private ImageView imgb,imgc;
	private Button statPlay;
	
	public IntroduceView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pager_introduce, this);
		imgb = (ImageView) findViewById(R.id.first_imgb);
		imgc = (ImageView) findViewById(R.id.first_imgc);
		imgb.setImageResource(R.drawable.first2);
		imgc.setImageResource(R.drawable.first3);
        qrLayout = (FrameLayout) findViewById(R.id.qrview);
        codeView = new QrCodeView(context);
        // With false, the QR view keeps the bounds given by the frame instead of resizing to its
        // image's aspect ratio.
        codeView.setAdjustViewBounds(false);
        qrLayout.addView(codeView);
        watchWx = (TextView) findViewById(R.id.textView2);
        statPlay=(Button) findViewById(R.id.scroll);
        // Passing null makes updateWxNumber fall back to the stored bound account.
        updateWxNumber(null);
        updatePhotoSize();
		statPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
            // The activity is started from the application context rather than an Activity, so
            // Android requires FLAG_ACTIVITY_NEW_TASK.
            Intent mainIntent2 = new Intent(Application.getInstance(),PlayerActivity.class);
            mainIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Application.getInstance().startActivity(mainIntent2);
				
			}
		});
	}

	
	/**
	 * 更新照片大小
	 */
	public void updatePhotoSize(){
		// A count below 1 shows the explanatory text in the parentheses instead of a number; a
		// count of 3 gives the photo label followed by "(3)".
		int i=MediaCache.getInstance().getSDsize();
		if(i<1){
			statPlay.setText(getResources().getString(R.string.myphoto)+"("+getResources().getString(R.string.myphoto_exp)+")");
		}else{
			statPlay.setText(getResources().getString(R.string.myphoto)+"("+i+")");
			}

		
	}
	
    /**
     * 更新绑定微信号显示信息
     * @param wxNumber
     */
    public void updateWxNumber(String wxNumber) {
    	// A null or empty argument both fall back to the account stored in AppConfig.
    	if (TextUtils.isEmpty(wxNumber)) {
    		wxNumber = AppConfig.getInstance().getBindWxAccount();
    	}
    	watchWx.setText(String.format(getResources().getString(R.string.first_watch), wxNumber));
    }
    
    /**
     * 更新绑定的二维码
     */
    public void refreshQrCode() {
        if (codeView != null) {
            codeView.refresh();
        }
    }
	
	/**
	 * This releases the QR view and detaches every child. The fields watchWx and statPlay are
	 * still referenced, so the update methods can still set text on the detached views.
	 */
	public void onDestroyView() {
        if (codeView != null){
            codeView.recycle();
            codeView = null;
        }
        qrLayout.removeAllViews();
        this.removeAllViews();
	}
}
