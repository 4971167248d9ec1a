/*
 * Shows a still image or an animated GIF loaded from a file path, drawn rotated by a stored angle.
 * setImagePath decodes the file, falls back to MediaCache when decoding yields nothing, then sets
 * the angle from ImageUtil's reading of the file; onDraw applies that rotation around the view's
 * centre. recycle releases an animated drawable when the caller is done with it.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.Log;
import com.android.view.util.ImageUtil;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class SImageView extends ImageView{
	/**
	 * Holds the last drawable set by setImagePath so recycle can release it.
	 */
	Drawable gifFromFile = null;
	int mAngle = 0;
	public SImageView(Context context) {
		super(context);
	}

	public SImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImagePath(String strFileName,Boolean gif) {
		// A null path leaves the current drawable and angle as they were.
		if (strFileName != null) {
			if (gif) {
				Log.e("拿到GIf图");
				File gifFile = new File(strFileName);
				try {
					// Speed 5 plays the GIF five times faster than its encoded frame timing.
					gifFromFile = new GifDrawable(gifFile);
					((GifDrawable)gifFromFile).setSpeed(5);
				} catch (Exception e) {
					// On failure, gifFromFile is cleared so the cache fallback below runs.
					gifFromFile = null;
					e.printStackTrace();
				}
			} else {
				Log.e("拿到general图");
				gifFromFile = new BitmapDrawable(strFileName);
				// A BitmapDrawable built from an undecodable path has a null bitmap, which sends
				// this case to the cache fallback as well.
				if (((BitmapDrawable) gifFromFile).getBitmap() == null) {
					gifFromFile = null;
				}
			}

			if (gifFromFile == null) {
				Log.e("没有读取到Gif图，正在从缓存里边读取");
				gifFromFile = MediaCache.getInstance().readSafeDrawable(
						strFileName, 700);
			}
			setImageDrawable(gifFromFile);
			int degree = ImageUtil.readPictureDegree(strFileName);
			// The file's orientation always replaces the current angle.
			setAngle(degree);
		}
	}

	public void recycle() {
		if (gifFromFile != null) {
			// The drawable is detached before a GIF is recycled so the view never draws a recycled
			// one; bitmap drawables are only detached.
			this.setImageDrawable(null);
			if (gifFromFile instanceof GifDrawable) {
				((GifDrawable) gifFromFile).recycle();
			}
		}
	}
	
	public int getAngle(){
		return mAngle;
	}
	
    public void setAngle(int angle) {
    	mAngle = angle;
    	invalidate();
    }

    @Override 
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Rotation is about the canvas centre and wrapped in save/restore so it affects only this
        // view's drawing; the modulo turns e.g. 450 into 90.
        canvas.rotate(mAngle % 360, canvas.getWidth() / 2, canvas.getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }
}
