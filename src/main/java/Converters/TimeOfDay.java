/*
 * Represents a millisecond offset that may span several days, and splits it into day, hour,
 * minute, second and millisecond fields. Both the string and the numeric constructors set the
 * timestamp and these fields together. The accessors, formatting and distance methods only read
 * them afterwards. toString emits the five-part form that the string constructor parses back.
 */
package Converters;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class TimeOfDay implements Cloneable {
    private long     timestamp;

    private long     timeOfDayMillis; // 0 - 86399999
    private int      days;
    private int      hours;
    private int      minutes;
    private int      seconds;
    private int      millis;

    /**
     * Shared by every instance: it is the day used when a parsed string has only four parts.
     */
    public  static int defaultDay = 0;

    public TimeOfDay(String timeStr) { this(timeStr, defaultDay); }

    /**
     * Rebuilds the copy from the timestamp alone, so every field is recomputed.
     */
    public TimeOfDay(TimeOfDay time) { this(time.timestamp); }

    /**
     * Accepts "d:h:m:s:ms" or "h:m:s:ms"; for example "1:02:03:04:005" gives 7384005 ms into the
     * day and a timestamp of 7384005 + 86400000 = 93784005.
     */
    public TimeOfDay(String timeStr, int day) {
        String[] parts = timeStr.split(":");
        int i   = -1;
        if (parts.length == 5) {
            i++;
            days  = Integer.parseInt(parts[i]);
        }
        else {
            days = day;
        }

        i++;
        hours   = Integer.parseInt(parts[i]);
        i++;
        minutes = Integer.parseInt(parts[i]);
        i++;
        seconds = Integer.parseInt(parts[i]);
        i++;
        millis  = Integer.parseInt(parts[i]);

        timeOfDayMillis = (((long)hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
        // The long cast makes the day product use long arithmetic; in int it would overflow from
        // day 25 on.
        timestamp       = timeOfDayMillis + days * (long)24 * 60 * 60 * 1000;
    }

    /**
     * Splits by division and remainder, so 93784005 yields day 1, 02:03:04 and 5 ms, mirroring the
     * string constructor.
     */
    public TimeOfDay(long timestamp) {
        this.timestamp  = timestamp;
        days            = (int)(timestamp / (24 * 60 * 60 * 1000));
        hours           = (int)(timestamp % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        minutes         = (int)(timestamp % (60 * 60 * 1000) / (60 * 1000));
        seconds         = (int)(timestamp % (60 * 1000) / 1000);
        millis          = (int)(timestamp % 1000);
        timeOfDayMillis = timestamp % (24 * 60 * 60 * 1000);
    }

    public final long getTimestamp() { return timestamp; }

    public final long getTimeOfDayMillis() { return timeOfDayMillis; }

    public final String formatTime(int decimalPlaces, boolean withMillis) {
        String hms = "" + String.format("%02d", hours);
        hms       += ":" + String.format("%02d", minutes);
        hms       += ":" + String.format("%02d", seconds);
        return hms;
    }

    /**
     * Returns the absolute gap in milliseconds, which is the same in either direction.
     */
    public final long distanceTo(TimeOfDay endTime) {
        long distance = timestamp - endTime.timestamp;
        if (distance < 0) { distance *= -1; }
        return distance;
    }

    public final String toString() {
        return "" + String.format("%01d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds) + ":" + String.format("%03d", millis);
    }

    /**
     * Uses the system default time zone and the current clock.
     */
    public static long millisSinceMidnight() {
        LocalDate    today          = LocalDate.now();
        ZonedDateTime zdt           = today.atStartOfDay(ZoneId.systemDefault());
        long          midnightMillis = zdt.toEpochSecond() * 1000;
        return (System.currentTimeMillis() - midnightMillis);
    }
}
