package com.dalnonex.common.datetime.utest;

import com.dalnonex.common.datetime.DateTimeUtils;
import com.dalnonex.common.datetime.TimeRange;

import junit.framework.TestCase;

/**
 * Unit tests for {@link DateTimeUtils}.
 */
public final class DateTimeUtilsUnitTest extends TestCase {
    /**
     * Tests GetTimeZoneOffset, checking for the correct offset in the presence
     * of Daylight Saving Time.
     */
    public void testGetTimeZoneOffsetWithDST() {
        // This timestamp is asserted to get the US/Pacific standard offset, -8 * 3600000 =
        // -28800000.
        long tsDST = 1362816000000L; // 2013-03-09 08:00:00 GMT
        // This one is asserted to fall in daylight time: -7 * 3600000 = -25200000.
        long tsNotDST = 1362985200000L;
        assertEquals(
                "Incorrect offset for pre-DST",
                -8 * 3600000L,
                DateTimeUtils.getTimeZoneOffset(tsDST, "US/Pacific")
        );
        assertEquals(
                "Incorrect offset for post-DST",
                -7 * 3600000L,
                DateTimeUtils.getTimeZoneOffset(tsNotDST, "US/Pacific")
        );
    }
    
    /**
     * Tests GetTimeZoneOffset, checking for the correct offset in a timezone
     * where Daylight Saving Time is not observed.
     */
    public void testGetTimeZoneOffsetWithoutDST() {
        // Asia/Calcutta has a fixed +5:30 offset: 5.5 * 3600000 = 19800000.
        long someTimestamp = 1362807000000L; // 2013-03-09 05:30:00 GMT
        assertEquals(
                "Incorrect offset for pre-DST",
                19800000L,
                DateTimeUtils.getTimeZoneOffset(someTimestamp, "Asia/Calcutta")
        );
        
        // A second timestamp must give the same offset, showing the offset does not change with
        // the season.
        someTimestamp = 1372656600000L;
        assertEquals(
                "Incorrect offset for pre-DST",
                19800000L,
                DateTimeUtils.getTimeZoneOffset(someTimestamp, "Asia/Calcutta")
        );
    }
    
    /**
     * Tests ConvertRangeToUTC.
     */
    public void testConvertRangeToUTC() {
        // pst holds the size of the offset. The expected values subtract it because the returned
        // offset is negative and convertRangeToUTC adds it.
        long pst = 8 * 3600000L;
        long ts1 = 1362816000000L;
        // ts2 - ts1 = 86399000, which is one day (MILLIS_PER_DAY) minus one second.
        long ts2 = 1362902399000L;
        
        TimeRange localRange = new TimeRange(ts1, ts2);
        TimeRange utcRange = DateTimeUtils.convertRangeToUTC(localRange, "US/Pacific");
        assertEquals("Incorrect 'from' timestamp.", ts1 - pst, utcRange.getStart());
        assertEquals("Incorrect 'to' timestamp.", ts2 - pst, utcRange.getEnd());

        // This range is expected to get the -7h daylight offset. 7 * 3600000 = 25200000 is
        // computed as an int, which is within range, and then widened to long.
        pst= 7 * 3600000;
        ts1 = 1363071600000L;
        ts2 = 1363157999000L;
        
        localRange = new TimeRange(ts1, ts2);
        utcRange = DateTimeUtils.convertRangeToUTC(localRange, "US/Pacific");
        assertEquals("Incorrect 'from' timestamp.", ts1 - pst, utcRange.getStart());
        assertEquals("Incorrect 'to' timestamp.", ts2 - pst, utcRange.getEnd());
    }
    
    /**
     * Tests TimeRange.overlaps.
     */
    public void testOverlaps() {
        // 'False' case.
        checkOverlap(1000, 2000, 3000, 4000, false, "The ranges do not overlap.");
        
        // 'True' case, overlapping by one time unit.
        checkOverlap(1000, 2000, 2000, 3000, true, "The ranges overlap by one millisecond.");
        
        // 'True' case, second range is included in the first.
        checkOverlap(1000, 2000, 500, 2500, true, "The second range includes the first.");
    }
    
    /**
     * Checks time range overlaps in both (r1, r2) and (r2, r1) cases.
     *
     * @param   range1StartTime  start time for the first range.
     *
     * @param   range1EndTime    end time for the first range.
     *
     * @param   range2StartTime  start time for the second range.
     *
     * @param   range2EndTime    end time for the second range.
     *
     * @param   expectedResult   expected result for the overlaps method.
     *
     * @param   message          message to output on failure.
     */
    private void checkOverlap(
            long range1StartTime,
            long range1EndTime,
            long range2StartTime,
            long range2EndTime,
            boolean expectedResult,
            String message
            ) 
    {
        TimeRange range1 = new TimeRange(range1StartTime, range1EndTime);
        TimeRange range2 = new TimeRange(range2StartTime, range2EndTime);
        assertEquals(message, expectedResult, range1.overlaps(range2));
        // Both call orders are checked so that overlaps stays symmetric.
        assertEquals(message + " (symmetric)", expectedResult, range2.overlaps(range1));
    }
}
