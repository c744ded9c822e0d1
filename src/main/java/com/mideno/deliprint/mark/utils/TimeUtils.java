/*
 * Time stamps as text: the current date and time, the time-of-day part of such a stamp, and the
 * stamps the app uses as default names (labels, print history).
 */
package com.mideno.deliprint.mark.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String LONG_DATE = "yyyy-MM-dd HH:mm:ss";

    /** The current date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String getNowLongDate() {
        return new SimpleDateFormat(LONG_DATE, Locale.US).format(new Date());
    }

    /** The time of day of a "yyyy-MM-dd HH:mm:ss" stamp, "HH:mm:ss"; the text itself if it is no such stamp. */
    public static String formatOnlyTime(String longDate) {
        try {
            Date date = new SimpleDateFormat(LONG_DATE, Locale.US).parse(longDate);
            return new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
        } catch (ParseException e) {
            return longDate;
        }
    }

    /** The current time to the minute, "yyyy-MM-dd HH:mm". */
    public static String getMuite() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    /** The current time as a compact name, "yyyyMMddHHmmss". */
    public static String getTiem() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
