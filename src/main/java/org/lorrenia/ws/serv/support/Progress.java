package org.lorrenia.ws.serv.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The percent done of each upload, by upload id.
 */
public class Progress {

	private static final Map<String, Integer> progress = new ConcurrentHashMap<String, Integer>();

	public static void update(String id, int percent) {
		progress.put(id, percent);
	}

	/**
	 * @return the last percent of the upload, 0 for an id not seen yet
	 */
	public static int get(String id) {
		Integer percent = progress.get(id);
		return percent == null ? 0 : percent;
	}
}
