package Tools;

import Converters.TimeOfDay;

/**
 * Number formatting and the check of a log line's time against the clock.
 */
public final class TimeSync {

	public static long lastDifference = 0;
	public static long timeOffset = 0;

	public static String formatLong(long value) {
		return String.format("%,d", value);
	}

	public static String formatDecimal(double value) {
		return String.format("%.2f", value);
	}

	// The line's time may be at most a minute away from now, also across midnight
	public static boolean isServerTimeValid(String line) {
		long day = 24 * 60 * 60 * 1000;
		timeOffset = Math.floorMod(TimeOfDay.millisSinceMidnight() - new TimeOfDay(line.substring(0, 12), 0).getTimestamp() + day / 2, day) - day / 2;
		lastDifference = Math.abs(timeOffset);
		return lastDifference <= 60000;
	}

} // End of class TimeSync
