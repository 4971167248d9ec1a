package com.dalrafen.scrollplayer.param;

import com.dalrafen.db.sqlite.Id;

/**
 * A played stream in the video history, stored with FinalDb and keyed by its url: name, media
 * type (MediaCache.MediaType value), time first played and play progress.
 */
public class VideoData {
	@Id
	private String url;

	private String name;

	private int type;

	private long time;

	private long progress;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getProgress() {
		return progress;
	}

}
