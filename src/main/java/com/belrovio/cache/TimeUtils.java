package com.belrovio.cache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats lengths of time and dates for display.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * A length in seconds as "mm:ss", or as "h:mm:ss" from one hour on: 75 gives "01:15", 3725
     * gives "1:02:05".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    /**
     * A time in milliseconds since the epoch as "yyyy-MM-dd HH:mm" in the device's time zone.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }
}
