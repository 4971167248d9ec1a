package com.dalrafen.scrollplayer.param;

/**
 * A WeChat sender of a pushed media file, stored with FinalDb: pno of the media, type, the media
 * path or URL, the sender's name and the file name of his head image under Head_DIR. The id is
 * numbered by the database.
 */
public class Item {
	private int id;

	private String pno;

	private int type;

	private String path;

	private String name;

	private String head;

	public void setPno(String pno) {
		this.pno = pno;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

}
