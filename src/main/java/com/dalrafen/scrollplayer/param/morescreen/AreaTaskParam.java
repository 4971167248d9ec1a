package com.dalrafen.scrollplayer.param.morescreen;

/**
 * A command from AdvertActivity to the fragment of one screen area: play the media at an index
 * of the area's location, or go on to the next one.
 */
public class AreaTaskParam {

	public enum AreaCommand {
		Play, Next
	}

	private AreaCommand areaCommand;
	private String location;
	private int index;

	public AreaCommand getAreaCommand() {
		return areaCommand;
	}

	public void setAreaCommand(AreaCommand areaCommand) {
		this.areaCommand = areaCommand;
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

}
