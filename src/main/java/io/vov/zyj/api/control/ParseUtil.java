package io.vov.zyj.api.control;

import android.content.Context;
import android.util.Log;

import io.vov.zyj.api.model.ChannelInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the channel list. Its text has one source a line, the sources of a channel one after the
 * other:
 *
 * <pre>
 * category,channel name,programme guide id,source url
 * 1,CCTV-1,cctv1,http://live.tv.example/cctv1.m3u8
 * </pre>
 *
 * The category is 1 to 6 (the sorts of StreamMediaController), the guide id may be empty, and the
 * url takes the rest of the line. Empty lines, lines starting with "#" and lines with fewer than
 * four fields are skipped.
 */
public class ParseUtil {

	/** The list that ships with the app, in assets. */
	public static final String CHANNEL_FILE = "channel.txt";

	public static List<ChannelInfo> parse(Context context) {
		try {
			InputStream in = context.getAssets().open(CHANNEL_FILE);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return parse(out.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("ParseUtil", CHANNEL_FILE + ": " + e);
			return new ArrayList<ChannelInfo>();
		}
	}

	/** A null text (nothing fetched) gives an empty list. */
	public static List<ChannelInfo> parse(String text) {
		List<ChannelInfo> infos = new ArrayList<ChannelInfo>();
		if (text == null)
			return infos;
		for (String line : text.split("\r?\n")) {
			line = line.replace("\uFEFF", "").trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] fields = line.split(",", 4);
			if (fields.length < 4 || fields[3].trim().length() == 0)
				continue;
			ChannelInfo info = new ChannelInfo();
			info.types = fields[0].trim();
			info.name = fields[1].trim();
			info.program_path = fields[2].trim().length() > 0 ? fields[2].trim() : null;
			info.url = fields[3].trim();
			infos.add(info);
		}
		return infos;
	}
}
