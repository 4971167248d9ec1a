/*
 * One playlist entry, which can be serialized: a file path, a display name, progress, an optional
 * explicit media type and a limit flag. It derives its type from the path when none is set, loads
 * its image through MediaCache's path-keyed drawable cache, and computes the index key that
 * MediaCache uses to find duplicates and look entries up. Placeholder entries instead carry a
 * sample-array index in path.
 */
package com.dalrafen.Data;

import android.graphics.drawable.Drawable;

import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.UITaskData;
import com.dalrafen.utils.CommonUtils;
import com.dalrafen.utils.FileUtil;

import java.io.Serializable;

public class MediaInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;
	private long progress;
	public MediaCache.MediaType type;
	private boolean isLimit=false;
	
	public boolean isLimit() {
		return isLimit;
	}

	public void setLimit(boolean isMySelf) {
		this.isLimit = isMySelf;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getProgress() {
		return progress;
	}
	
	public void setProgress(long progress) {
		this.progress = progress;
	}
	
	/**
	 * An explicitly set type always wins; otherwise a null path gives Default, and any other path
	 * is classified by FileUtil.isType.
	 */
	public MediaCache.MediaType getType() {
		if(type != null)
			return type;
		if(path == null){
			return MediaCache.MediaType.Default;
		}else{
			MediaCache.MediaType mType = FileUtil.isType(path);
			return mType;
		}
	}
	
	public void setType(MediaCache.MediaType type) {
		this.type = type;
	}

	/**
	 * Requests 400 for thumbnails and 800 otherwise, but the cache is keyed only by path, so the
	 * first size loaded for a path is reused.
	 */
	public Drawable getBitmap(Boolean miniImage){
		int size = 800;
		if(miniImage){
			size = 400;
		}
		return MediaCache.getInstance().readSafeDrawable(path, size);
	}
	
	public Drawable getImageBitmap(Boolean miniImage){
		// Default-typed entries are placeholders, so their image comes from the built-in samples
		// rather than a file.
		return getType() != MediaCache.MediaType.Default ? getBitmap(miniImage) : getdefault();
	}
	
	public Drawable getdefault(){
		Drawable bitmap=null;
		 try{
			 // Here path holds the sample index set by MediaCache.getMedia: "1" loads images[1]. A
			 // non-numeric or out-of-range value is caught, broadcast as an update failure, and
			 // null is returned.
			 int idx=Integer.parseInt(path);
			 bitmap = MediaCache.getInstance().readSafeDrawable(MediaCache.images[idx]);
		 }catch(Exception e){
	     	 MessageBroadcastReceiver.sendBroadcast(UITaskData.UICommands.UPDATE_FAILURE, e.toString());
		 }
	     return bitmap;
	}
	
	private String path;
	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
	
	/**
	 * A named Default entry uses its name as the key; a null path or one containing "://" gives
	 * ""; otherwise, when the path has both '/' and '.', the key is whatever
	 * CommonUtils.getSubString extracts between them, and any exception gives "".
	 */
	public String getIndex() {
		String mindex = "";
		if(name != null && getType() == MediaCache.MediaType.Default){
			mindex = name;
		}else if(path == null || path.contains("://")){
			return mindex;
		}else{
			try {
				if(path.indexOf("/") != -1 && path.indexOf(".") != -1){
					String sub = CommonUtils.getSubString(path,"/",".");
                    mindex = sub;
				}
			} catch (Exception e) {
				mindex = "";
			}
		}
		return mindex;
	}

}
