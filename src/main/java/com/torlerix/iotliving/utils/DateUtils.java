/*
 * Compares clock times by their minutes since midnight.
 */
package com.torlerix.iotliving.utils;

public class DateUtils {

    /**
     * True when the time a ("HH:mm", 24-hour) is later than the time b.
     */
    public static boolean isDateOneBigger(String a, String b) {
        return toMinutes(a) > toMinutes(b);
    }

    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        int hour = Integer.parseInt(parts[0].trim());
        // "9" counts as 540 and "09:30" as 570, so "10:00" is later than "09:30" and equal times
        // give false. Text that is not a number throws NumberFormatException.
        int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        return hour * 60 + minute;
    }
}
