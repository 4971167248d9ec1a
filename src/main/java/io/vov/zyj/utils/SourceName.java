package io.vov.zyj.utils;

import android.net.Uri;

import io.vov.zyj.api.control.TVAppConfig;

/**
 * Names a source URL for the source selector. whichName also sets mHd and mHot for that URL, so
 * read them right after the call.
 */
public class SourceName {

	/** The source is high definition: its URL says "hd". */
	public static boolean mHd = false;
	/** The source is served by the channel list's own server (TVAppConfig.serverUrl). */
	public static boolean mHot = false;

	/**
	 * The host without "www." for a network source (http://www.tv.example/a.m3u8 gives
	 * "tv.example"), the file name for a local one.
	 */
	public static String whichName(String url) {
		Uri uri = Uri.parse(url.trim());
		String host = uri.getHost();
		mHd = url.toLowerCase().contains("hd");
		mHot = host != null && host.equalsIgnoreCase(Uri.parse(TVAppConfig.serverUrl).getHost());
		if (host == null)
			return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : url;
		return host.startsWith("www.") ? host.substring(4) : host;
	}
}
