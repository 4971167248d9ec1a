package io.vov.zyj.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel with all of its sources. url is the source to play first; the other sources follow it
 * in getAllUrl().
 */
public class POChannelList {
	public String name;
	public String url;
	public String program_path;
	private List<String> urls = new ArrayList<String>();

	public void addUrl(String source) {
		if (url == null)
			url = source;
		urls.add(source);
	}

	/**
	 * url first, then the channel's other sources in list order, each once.
	 */
	public List<String> getAllUrl() {
		List<String> all = new ArrayList<String>();
		if (url != null)
			all.add(url);
		for (String source : urls) {
			if (!all.contains(source))
				all.add(source);
		}
		return all;
	}
}
