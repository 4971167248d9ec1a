package io.vov.zyj.utils;

import java.util.Locale;

public class StringUtils {

	/**
	 * Formats a time in seconds as mm:ss, or h:mm:ss from one hour on: 75 gives "01:15" and 3725
	 * gives "1:02:05".
	 */
	public static String generateTime(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds / 60) % 60;
		int secs = seconds % 60;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}
}
