package com.dalnonex.common.datetime;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Miscellaneous date/time-related utility methods.
 */
public final class DateTimeUtils {
    
    private DateTimeUtils() {
        // cannot be instantiated.
    }
    
    /**
     * Returns the offset of the specified timezone at the specified time,
     * including any daylight saving offset.
     *
     * @param   timeInMillis     the date-time for which to compute the offset.
     *
     * @param   zoneId           the timezone for which to compute the offset.
     *
     * @return  the offset, in milliseconds from GMT.
     */
    public static int getTimeZoneOffset(long timeInMillis, String zoneId) {
        // TimeZone.getTimeZone falls back to GMT for an unrecognized ID, so an unknown zone gives
        // an offset of 0 rather than an error.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zoneId));
        calendar.setTimeInMillis(timeInMillis);
        // This is the standard offset plus any daylight offset. In US/Pacific summer time,
        // -28800000 + 3600000 = -25200000.
        return calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }
    
    /**
     * Convenience method that converts a time range expressed in the specified
     * timezone to another time range expressed in UTC time.
     *
     * @param   localRange       the range to convert, expressed as time in the
     *                           timezone indicated by the <code>timezone</code>
     *                           parameter.
     *
     * @param   timezone         the timezone in which the <code>localRange</code>
     *                           parameter is expressed, if not UTC time.
     *
     * @return  the output range, expressed in UTC time.
     */
    public static TimeRange convertRangeToUTC(TimeRange localRange, String timezone) {
        // The offset is looked up at each endpoint separately, using the local value as the
        // instant. A range that crosses a DST change gets a different offset at each end.
        long start = getTimeZoneOffset(localRange.getStart(), timezone);
        long end = getTimeZoneOffset(localRange.getEnd(), timezone);
        // The offset is added, so a -8h offset moves each endpoint 8 hours earlier.
        return new TimeRange(
                localRange.getStart() + start,
                localRange.getEnd() + end
        );
    }
}
