package com.dalnonex.common.datetime;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Only static helpers; the private constructor keeps the class from being instantiated.
 */
public final class DateTimeUtils {
	private DateTimeUtils() {
		
	}
	
	/**
	 * Returns the time zone offset from UTC in milliseconds for the given time
	 * 
	 * @param timestamp
	 *        the number of milliseconds since Jan. 1, 1970, midnight GMT.
	 * @param timeZoneId
	 * 	 	  time zone id
	 * @return the offset in milliseconds that must be added to the given GMT time to get the
	 *         corresponding time zone time.
	 */
	public static int getTimeZoneOffset(final long timestamp, final String timeZoneId) {
		// An unrecognised id makes TimeZone.getTimeZone fall back to GMT, so the result is then 0
		// rather than an error.
		final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
		calendar.setTimeInMillis(timestamp);
		// This is the standard offset plus the daylight saving offset in force at that instant.
		// For example, in summer in US/Pacific, -28800000 + 3600000 = -25200000.
		return calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
	}

	/**
	 * Returns a date range in UTC
	 * 
	 * @param timeRange
	 *        Interval in epoch time
	 * @param timeZone
	 * 		  time zone id
	 * @return Returns a date range in UTC
	 */
	public static DateRange convertRangeToUtc(final DateRange timeRange, final String timeZone) {
		// Each end gets its own offset, so a range that crosses a daylight saving change shifts
		// its two ends by different amounts.
		final long offsetFrom = getTimeZoneOffset(timeRange.getFrom(), timeZone);
		final long offsetTo = getTimeZoneOffset(timeRange.getTo(), timeZone);
		final DateRange utcTimeRange = new DateRange(timeRange.getFrom() + offsetFrom, timeRange.getTo() + offsetTo);
		return utcTimeRange;
	}
	
	/**
	 * A quoted 'Z' literal anywhere makes the result false, even if an unquoted z or X also
	 * appears. A null pattern also gives false.
	 */
	public static boolean hasZoneDesignator(final String fmt) {
        if (fmt != null) {
            // UTC format
            // false positive: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
            if (!fmt.contains("'Z'")) {
                // Time Zone Designator
                if (fmt.contains("Z") || fmt.contains("z") || fmt.contains("X")) {
                    return true;
                }
            }
        }
        return false;
    }
}
