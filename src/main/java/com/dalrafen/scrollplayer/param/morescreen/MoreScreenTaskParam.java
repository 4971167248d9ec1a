package com.dalrafen.scrollplayer.param.morescreen;

import java.io.Serializable;

/**
 * A command to the multi-screen advert player (AdvertActivity), sent in an intent by
 * MoreScreenBroadcastReceiver: play a template (at a location and index), show a toast message,
 * or exit.
 */
public class MoreScreenTaskParam implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum MoreCommand {
		Play, ShowToast, Exit
	}

	private MoreCommand advertCommands;
	private String template;
	private String location;
	private int index;
	private String msg;

	public MoreCommand getAdvertCommands() {
		return advertCommands;
	}

	public void setAdvertCommands(MoreCommand advertCommands) {
		this.advertCommands = advertCommands;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
