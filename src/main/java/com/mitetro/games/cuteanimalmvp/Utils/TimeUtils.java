/*
 * Converts between epoch milliseconds and "yyyy-MM-dd HH:mm:ss" text in the fixed GMT+08:00 zone.
 * Both methods share one static formatter and one static Date, and each sets the zone before use.
 */
package com.mitetro.games.cuteanimalmvp.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static Date date = new Date();
    private static TimeZone timeZone = TimeZone.getTimeZone("GMT+0800");


    public static long convertServerTimestampToMilliS(String timestamp) {
        long milliseconds = 0;
        // The text is read as GMT+08:00 wall time, so "1970-01-01 08:00:00" parses to 0 ms, the
        // same value an unparsable string yields.
        dateFormat.setTimeZone(timeZone);
        try {
            Date d = dateFormat.parse(timestamp);
            milliseconds = d.getTime();
        } catch (Exception e) {
            // Unparsable timestamps give 0
        }
        return milliseconds;
    }

    public static String converTimeToServerTimestamp(long timeInMilli) {
        // Refills the shared Date instead of allocating one, so the formatted text reflects only
        // the latest call.
        date.setTime(timeInMilli);
        dateFormat.setTimeZone(timeZone);

        return dateFormat.format(date);
    }
}
