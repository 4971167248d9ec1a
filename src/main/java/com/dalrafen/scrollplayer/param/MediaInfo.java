/*
 * Describes one playlist entry by path, name, progress and an optional explicit type, and supplies
 * its picture through MediaCache. When no type was set, the type is derived from the path. Default
 * entries use the path as an index into MediaCache.images. getIndex produces the key that
 * MediaCache uses to find, replace and remove entries.
 */
package com.dalrafen.scrollplayer.param;

import android.graphics.drawable.Drawable;

import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.util.CommonUtils;
import com.dalrafen.scrollplayer.util.FileUtil;

public class MediaInfo {

	private String path;
	private String name;
	private long progress;
	private MediaCache.MediaType type;
	/**
	 * Starts true; the constructor's isMySelf argument sets it.
	 */
	private boolean isLimit = true;
	private String pno;
	
	public MediaInfo()
	{
	
	}
	
	public MediaInfo(String path, String name, long progress,
			boolean isMySelf, String pno, MediaCache.MediaType type) {
		super();
		this.path = path;
		this.name = name;
		this.progress = progress;
		this.isLimit = isMySelf;
		this.pno = pno;
		this.type = type;
	}

	public String getPno() {
		return pno;
	}

	public void setPno(String pno) {
		this.pno = pno;
	}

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
	 * An explicitly set type wins; otherwise a null path means Default and any other path is
	 * classified by FileUtil.isType.
	 */
	public MediaCache.MediaType getType() {
		if (type != null)
			return type;

		if (path == null)
			return MediaCache.MediaType.Default;
		else
			return FileUtil.isType(path);
	}

	public void setType(MediaCache.MediaType type) {
		this.type = type;
	}

	public Drawable getBitmap(Boolean award) {
		// award selects decode size 400, otherwise 800; the drawable cache is keyed by path only.
		int size = award ? 400 : 800;
		return MediaCache.getInstance().readSafeDrawable(path, size);
	}

	public Drawable getImageBitmap(Boolean award) {
		if (getType() != MediaCache.MediaType.Default)
			return getBitmap(award);
		else
			return getdefault();
	}

	/**
	 * Parses path as an index into MediaCache.images. A non-numeric or out-of-range path
	 * broadcasts UPDATE_FAILURE with the exception message and returns null.
	 */
	public Drawable getdefault() {
		try {
			int bit = Integer.parseInt(path);

			return MediaCache.getInstance().readSafeDrawable(
					MediaCache.images[bit]);
		} catch (Exception e) {
			MessageBroadcastReceiver.sendBroadcast(ScreenTaskParam.UICommands.UPDATE_FAILURE, e.getMessage());
			return null;
		}

	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Builds the key: the name for a Default entry that has one. Otherwise, for a path with a "/"
	 * and a "." and no "://", it is the text CommonUtils.getSubString takes between "/" and ".".
	 * Every other case, or a failure, gives "".
	 */
	public String getIndex() {
		String index = "";
		
		if (name != null && this.getType() == MediaCache.MediaType.Default) {
			index = name;
		} else {
			if (path != null && !path.contains("://")
					&& path.indexOf("/") != -1 && path.indexOf(".") != -1) {

				try {
					index = CommonUtils.getSubString(path, "/", ".");
				} catch (Exception e) {
				}
			}
		}
		return index;
	}
}
