/*
 * Thin wrappers over SimpleDateFormat and the system clock, all in the device's default locale and
 * time zone.
 */
package com.rentazo.exapp.utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static DateFormat getDateFormat(String pattern) {
        // A new format comes back on each call, because a SimpleDateFormat is not safe to share
        // across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /** Throws ParseException when the time doesn't match the format. */
    public static long string2Millis(String time, DateFormat format) throws ParseException {
        return format.parse(time).getTime();
    }
}
