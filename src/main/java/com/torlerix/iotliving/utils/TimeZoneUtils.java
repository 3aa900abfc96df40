/*
 * Reports the default time zone either by its id or as its standard UTC offset in hours.
 */
package com.torlerix.iotliving.utils;

import java.util.TimeZone;

public class TimeZoneUtils {

    /**
     * The phone's time zone: with ext its id (e.g. "Asia/Shanghai"), otherwise its standard
     * offset from UTC in hours, e.g. "8", "-5" or "5.5".
     */
    public static String getCurrentTimeZone(boolean ext) {
        TimeZone zone = TimeZone.getDefault();
        if (ext) {
            return zone.getID();
        }
        // getRawOffset leaves daylight saving out. 28800000 ms is 480 minutes, a whole number of
        // hours, so the result is "8". 19800000 ms is 330 minutes, which is not, so the result is
        // "5.5".
        int minutes = zone.getRawOffset() / 60000;
        if (minutes % 60 == 0) {
            return String.valueOf(minutes / 60);
        }
        return String.valueOf(minutes / 60.0);
    }
}
