package io.vov.zyj.api.model;

/**
 * One source of a channel, as read from a line of the channel list: the category (1 to 6, see
 * StreamMediaController), the channel name, its programme guide id and the source URL. The
 * channels table holds one row per ChannelInfo.
 */
public class ChannelInfo {
	public String types;
	public String name;
	public String program_path;
	public String url;
}
