/*
 * Checks DurationFormatter.formatDuration against fixed millisecond values in both ZeroPadding
 * modes, from zero up to ten hours. Under one hour INCLUDE_LEADING_ZEROS always shows two-digit
 * hours, minutes and seconds, while EXCLUDE_LEADING_ZEROS drops each leading field that is zero,
 * down to a bare ".000" for 0. From one hour up both modes give the same string, with the hour
 * field left unpadded.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.DurationFormatter;

import junit.framework.TestCase;

public class TimeUtilitiesTests extends TestCase {
    public void testAll() {
        // Zero shows every field in the padded form but only the millisecond part, with its dot,
        // in the unpadded form.
        assertConversion(0, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:00:00.000");
        assertConversion(0, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, ".000");
        assertConversion(1, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:00:00.001");
        assertConversion(1, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, ".001");
        assertConversion(10, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:00:00.010");
        assertConversion(10, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, ".010");
        // Milliseconds always take three digits, so 10 becomes ".010".
        assertConversion(987, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:00:00.987");
        assertConversion(987, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, ".987");

        assertConversion(1000, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:00:01.000");
        // With one full second the seconds field appears unpadded as "1".
        assertConversion(1000, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "1.000");
        assertConversion(1001, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:00:01.001");
        assertConversion(1001, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "1.001");

        assertConversion(60000, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:01:00.000");
        // At one minute the seconds are padded to "00" once a minute field leads.
        assertConversion(60000, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "1:00.000");
        assertConversion(60001, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:01:00.001");
        assertConversion(60001, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "1:00.001");

        assertConversion(600000, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:10:00.000");
        assertConversion(600000, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "10:00.000");

        // 660123 ms is 11 minutes plus 123 ms, so the seconds field stays "00".
        assertConversion(660123, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:11:00.123");
        assertConversion(660123, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "11:00.123");

        assertConversion(670000, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "00:11:10.000");
        assertConversion(670000, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "11:10.000");

        // At an hour the padded form also drops the leading zero of the hour, so both modes agree.
        assertConversion(3600000, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "1:00:00.000");
        assertConversion(3600000, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "1:00:00.000");

        assertConversion(3660000, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "1:01:00.000");
        assertConversion(3660000, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "1:01:00.000");

        assertConversion(4200000, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "1:10:00.000");
        assertConversion(4200000, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "1:10:00.000");

        // Ten hours fills the two-digit hour field in both modes.
        assertConversion(36000000, DurationFormatter.ZeroPadding.INCLUDE_LEADING_ZEROS, "10:00:00.000");
        assertConversion(36000000, DurationFormatter.ZeroPadding.EXCLUDE_LEADING_ZEROS, "10:00:00.000");
    }

    /**
     * Fails with the input duration in the message, so the failing case can be identified.
     */
    private void assertConversion(long durationMillis, DurationFormatter.ZeroPadding zeroPadding, String expected) {
        String result = DurationFormatter.formatDuration(durationMillis, zeroPadding);
        assertEquals("Didn't get expected conversion for " + durationMillis, expected, result);
        // Printed only after the assertion passes, so the output lists only conversions that
        // matched.
        System.out.println(durationMillis + " with option " + zeroPadding.toString() + " converted to " + result);
    }
}
