/*
 * Checks DurationFormatter.formatDuration against fixed millisecond values, from zero up to ten
 * hours. testAll runs each value once in each leading-zero mode. assertConversion formats the
 * value, asserts the exact string and then prints what it got.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.DurationFormatter;
import com.dalnonex.common.misc.DurationFormatter.LeadingZeroMode;

import junit.framework.TestCase;

/**
 * Unit tests for the DurationFormatter class.
 */
@SuppressWarnings({"PMD.JUnitTestsShouldIncludeAssert", "PMD.AvoidUsingConstantAsAssertArgument"})
public class TimeUtilitiesTests extends TestCase {

    /**
     * run all unit tests
     */
    public void testAll() {
        // 0-999 ms
        assertConversion(0, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:00:00.000");
        // In exclude mode a zero duration keeps only the fraction, so the hour, minute and second
        // fields and their colons are all dropped.
        assertConversion(0, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, ".000");
        assertConversion(1, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:00:00.001");
        assertConversion(1, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, ".001");
        // 10 ms is padded on the left to three digits, giving .010 rather than .10.
        assertConversion(10, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:00:00.010");
        assertConversion(10, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, ".010");
        assertConversion(987, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:00:00.987");
        assertConversion(987, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, ".987");

        // seconds
        assertConversion(1000, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:00:01.000");
        // Once seconds are non-zero, exclude mode shows them without padding, so 1000 ms becomes
        // 1.000.
        assertConversion(1000, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "1.000");
        assertConversion(1001, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:00:01.001");
        assertConversion(1001, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "1.001");

        // minutes
        assertConversion(1000 * 60, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:01:00.000");
        // 60000 ms is one minute; the seconds field that follows is still padded to two digits,
        // giving 1:00.000.
        assertConversion(1000 * 60, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "1:00.000");
        assertConversion(1000 * 60 + 1, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:01:00.001");
        assertConversion(1000 * 60 + 1, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "1:00.001");

        // ten minutes
        assertConversion(1000 * 60 * 10, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:10:00.000");
        // 600000 ms is ten minutes, shown as two digits in exclude mode because no padding is
        // needed.
        assertConversion(1000 * 60 * 10, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "10:00.000");

        // minutes and seconds
        assertConversion(1000 * 60 * 11 + 123, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:11:00.123");
        // 1000*60*11+123 = 660123 ms, which is 11 minutes, 0 seconds and 123 ms.
        assertConversion(1000 * 60 * 11 + 123, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "11:00.123");
        // 660000 + 10000 = 670000 ms, so the seconds field reads 10.
        assertConversion(1000 * 60 * 11 + 10000, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "00:11:10.000");
        assertConversion(1000 * 60 * 11 + 10000, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "11:10.000");

        // hours
        assertConversion(1000 * 60 * 60, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "1:00:00.000");
        // From one hour up both modes give the same string, because include mode does not pad the
        // hours field to two digits either.
        assertConversion(1000 * 60 * 60, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "1:00:00.000");
        // 3600000 + 60000 = 3660000 ms, which is one hour and one minute, with the minutes padded
        // to 01.
        assertConversion(1000 * 60 * 60 + 1000 * 60 * 1, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "1:01:00.000");
        assertConversion(1000 * 60 * 60 + 1000 * 60 * 1, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "1:01:00.000");
        assertConversion(1000 * 60 * 60 + 1000 * 60 * 10, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "1:10:00.000");
        assertConversion(1000 * 60 * 60 + 1000 * 60 * 10, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "1:10:00.000");
        // 36000000 ms is ten hours, the largest value tested.
        assertConversion(1000 * 60 * 60 * 10, LeadingZeroMode.INCLUDE_LEADING_ZEROS, "10:00:00.000");
        assertConversion(1000 * 60 * 60 * 10, LeadingZeroMode.EXCLUDE_LEADING_ZEROS, "10:00:00.000");
    }

    // Fails the test if the formatted string differs from expectedString in any character.
    private void assertConversion(long duration, LeadingZeroMode leadingZeros, String expectedString) {
        // get string from duration and compare to expected
        String calculatedString = DurationFormatter.formatDuration(duration, leadingZeros);
        // The message carries the duration so that a failure can be traced to one of the many
        // calls above.
        assertEquals("Didn't get expected conversion for " + duration, expectedString, calculatedString);

        // Reached only after the assert passes, so each printed line is a conversion that matched.
        System.out.println(duration + " with option " + leadingZeros.toString() + " converted to " + calculatedString);
    }
}
