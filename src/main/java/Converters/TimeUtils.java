/*
 * Provides a blocking sleep and readable duration strings, and wraps a monster-name array for
 * callers that store it.
 */
package Converters;

import java.util.concurrent.TimeUnit;

public class TimeUtils {
    public String[] monsters;

    /**
     * An interruption ends the sleep early and only prints the stack trace.
     */
    public static void sleepSeconds(long seconds) {
        try {
            TimeUnit.SECONDS.sleep(seconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String formatDuration(long millis) {
        return formatDurationDetailed(millis, false);
    }

    /**
     * Shows hours only when they are non-zero, and minutes when they are non-zero or follow hours;
     * 3725500 ms gives "1h 2m 5s", plus " 500ms" when requested.
     */
    public static String formatDurationDetailed(long millis, boolean include_millis) {
        long  h = millis / (60 * 60 * 1000);
        long  m = millis % (60 * 60 * 1000) / (60 * 1000);
        long  s = (long)Math.floor(millis % (60 * 1000) / 1000.0);
        String result = "";

        if (h > 0) {
            result += h + "h ";
        }
        if ((m > 0) || (result.length() > 0)) {
            result += m + "m ";
        }
        result += s + "s";

        if (include_millis) {
            result += " " + millis % 1000 + "ms";
        }
        return result;
    }

    public TimeUtils(String[] monsters) { this.monsters = monsters; }
}
