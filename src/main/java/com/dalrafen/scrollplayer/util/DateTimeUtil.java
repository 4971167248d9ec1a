/*
 * Formats the current time in the default time zone and locale with one of three fixed patterns,
 * creating a new SimpleDateFormat on each call so that no formatter is shared between threads.
 */
package com.dalrafen.scrollplayer.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
    /**
     * Uses only digits, hyphens and an underscore, so the result has no spaces or colons; a time
     * of 14:05:09.007 ends in 14-05-09-007.
     */
    private static String formatMs = "yyyy-MM-dd_HH-mm-ss-SSS";
    /**
     * Non-ASCII characters are not pattern letters, so the Chinese unit words are copied verbatim
     * between the fields.
     */
    private static String formatChain = "yyyy年MM月dd日 HH点mm分ss秒SSS毫秒";
    private static String formatS = "yyyy-MM-dd HH:mm:ss";

    public static String getNowDay() {
        SimpleDateFormat formatter = new SimpleDateFormat(formatS);
        Date curDate = new Date(System.currentTimeMillis());
        String dateString = formatter.format(curDate);
        return dateString;
    }

    public static String getNowMs() {
        SimpleDateFormat formatter = new SimpleDateFormat(formatMs);
        Date curDate = new Date(System.currentTimeMillis());
        String dateString = formatter.format(curDate);
        return dateString;
    }

    public static String getNowMsForChain() {
        SimpleDateFormat formatter = new SimpleDateFormat(formatChain);
        Date curDate = new Date(System.currentTimeMillis());
        String dateString = formatter.format(curDate);
        return dateString;
    }

}
