/*
 * Image view that fills itself from a file under the configured head directory: setImageUrl passes
 * the relative path to getBitmapFromDisk, which builds the full path with getFilePath and decodes
 * the file with ImageUtil only if it exists.
 */
package com.dalrafen.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;

import java.io.File;

public class StrongImageView extends ImageView {

	private int minHeight;
	private int minWidth;
	
	public StrongImageView(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		
		// These minimums are read only in this constructor; the other two constructors leave both
		// fields at 0.
		minHeight = getSuggestedMinimumHeight();
		minWidth = getSuggestedMinimumWidth();
		
	}
	
	public StrongImageView(Context context)
	{
		super(context);
	}
	
	
	public StrongImageView buildSmartImageView(View v)
	{
		// The cast throws ClassCastException when v is not a StrongImageView.
		return (StrongImageView)v;
	}
	
	
	public void setImageUrl(String path)
	{
		
		if(path != null)
		{
			// A missing file yields a null bitmap, which clears the view just as a null path does.
			Bitmap resBitmap = getBitmapFromDisk(path, 130, 130);
			setImageBitmap(resBitmap);
		}
		else
		{
			setImageBitmap(null);
		}
	}
	
	
	
	public static Bitmap getBitmapFromDisk(String _url,int _width,int _height)
	{
		Bitmap bit_map = null;
		
		String file_path =getFilePath(_url);
		File file = new File(file_path);
		if (file.exists()) 
		{
			
			Bitmap cacheBit= ImageUtil.decodeFile(file_path,150);
			bit_map = cacheBit;
			
	    }
		
		// Null whenever no file exists at the built path.
		return bit_map;
	}
	
	private static String getFilePath(String url) 
	{
		// Joins Head_DIR and the url with a slash; the url is used as is, so it must be relative.
		return new StringBuilder(String.valueOf(AppConfig.getInstance().Head_DIR)).append("/").append(url).toString();
	}
	

	public StrongImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
