package com.dalrafen.scrollplayer.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Text helpers: URL suffixes, hex conversion of serial-port frames and coloured spans.
 */
public class StringUtil {

    /**
     * The suffix of the file a URL names, with its dot, or "" when it has none. Query and
     * fragment are ignored: "http://a/b/c.mp4?x=1" gives ".mp4".
     */
    public static String getSuffix(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Two hex digits per byte: "0208" gives {0x02, 0x08}.
     */
    public static byte[] hexStrToByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The first len bytes as upper-case hex without separators: {0x02, 0x0b} gives "020B".
     */
    public static String byteToHexStr(byte[] bytes, int len) {
        StringBuilder builder = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            builder.append(String.format(Locale.US, "%02X", bytes[i] & 0xff));
        }
        return builder.toString();
    }

    /**
     * The text with the characters from start up to end (exclusive) drawn in color.
     */
    public static SpannableString getSpannableStringColor(String text, int color, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
