package com.dalnonex.common.datetime.utest;

import com.dalnonex.common.datetime.DateRange;
import com.dalnonex.common.datetime.DateTimeUtils;

import junit.framework.TestCase;

public final class DateTimeUtilsUnitTest extends TestCase {

	/**
	 * Verifies that a correct offset is returned for pre-DST & post-DST times for a time zone that adjusts for daylight savings time.
	 */
	public void testGetTimeZoneOffsetWithDST() {
		// -28800000 ms is -8 hours of standard time. The second instant falls after the daylight
		// switch and gives -25200000 ms, which is -7 hours.
		assertEquals("Incorrect offset for pre-DST", -28800000, DateTimeUtils.getTimeZoneOffset(1362816000000L, "US/Pacific"));
		assertEquals("Incorrect offset for post-DST", -25200000, DateTimeUtils.getTimeZoneOffset(1362985200000L, "US/Pacific"));
	}

	/**
	 * Verifies that a correct offset is returned for pre-DST & post-DST times for a time zone that doesn't adjust for daylight savings time.
	 */
	public void testGetTimeZoneOffsetWithoutDST() {
		// 19800000 ms is +5.5 hours. This zone has no daylight saving, so both instants give the
		// same offset.
		assertEquals("Incorrect offset for pre-DST", 19800000, DateTimeUtils.getTimeZoneOffset(1362807000000L, "Asia/Calcutta"));
		assertEquals("Incorrect offset for pre-DST", 19800000, DateTimeUtils.getTimeZoneOffset(1372656600000L, "Asia/Calcutta"));
	}

	/**
	 * Verify correct functioning of convertRangeToUtc(...)
	 */
	public void testConvertRangeToUTC() {
		// The -8 hour offset is added to both ends: 1362816000000 - 28800000 = 1362787200000, and
		// the 'to' end shifts by the same amount.
		DateRange range = new DateRange(1362816000000L, 1362902399000L);

		// March 09th, 2013 00:00:00.000, PST -> GMT
		range = DateTimeUtils.convertRangeToUtc(range, "US/Pacific");
		assertEquals("Incorrect 'from' timestamp.", 1362787200000L, range.getFrom());
		assertEquals("Incorrect 'to' timestamp.", 1362873599000L, range.getTo());

		// Both ends of this range lie after the daylight switch, so each shifts by -7 hours:
		// 1363071600000 - 25200000 = 1363046400000.
		range = new DateRange(1363071600000L, 1363157999000L);
		
		// March 12th, 2013 00:00:00.000, PDT -> GMT
		range = DateTimeUtils.convertRangeToUtc(range, "US/Pacific");
		assertEquals("Incorrect 'from' timestamp.", 1363046400000L, range.getFrom());
		assertEquals("Incorrect 'to' timestamp.", 1363132799000L, range.getTo());
	}
		
	/**
	 * Verifies correct behavior of the overlaps(...) method.
	 */
	public void testOverlaps() {
		final String nonOverlapping    = "The ranges do not overlap.";
		final String overlappingOne    = "The ranges overlap by one millisecond.";
		final String overlappingWithin = "The second range includes the first.";
		
		assertOverlaps( 1000,  2000, 3000, 4000, false, nonOverlapping);
		// Ranges that share only the endpoint 2000 count as overlapping, so both ends are treated
		// as inclusive.
		assertOverlaps( 1000,  2000, 2000, 3000,  true, overlappingOne);
		assertOverlaps( 1000,  2000,  500, 2500,  true, overlappingWithin);
	}
	
	/**
	 * pass-through method to avoid redundant code
	 */
	private void assertOverlaps(final long r1start, final long r1end, final long r2start, final long r2end, final boolean expected, final String msg) {
		DateRange r1 = new DateRange(r1start, r1end);
		DateRange r2 = new DateRange(r2start, r2end);
		
		// Each pair is checked in both orders, so overlaps must be symmetric.
		assertEquals(msg           ,expected, r1.overlaps(r2));
		assertEquals(msg+" (symmetric)",expected, r2.overlaps(r1));
	}
	/**
     * Verify correct functioning of hasZoneDesignator(...)
     */
    public void testUTCDateTimePattern_Z() {
        // A quoted 'Z' is a literal character, not a zone designator, so this pattern reads as
        // UTC.
        final String fmt = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"; // UTC time
        assertFalse("Expect UTC time", DateTimeUtils.hasZoneDesignator(fmt));
    }

    public void testUTCDateTimePattern_None() {
        final String fmt = "yyyy-MM-dd'T'HH:mm:ss.SSS"; // UTC time
        assertFalse("Expect UTC time", DateTimeUtils.hasZoneDesignator(fmt));
    }

    public void testDateTimePattern_Z() {
        final String fmt = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"; // non UTC time
        assertTrue("Expect non UTC time", DateTimeUtils.hasZoneDesignator(fmt));
    }

    public void testDateTimePattern_z() {
        final String fmt = "yyyy-MM-dd'T'HH:mm:ss.SSS z"; // non UTC time
        assertTrue("Expect non UTC time", DateTimeUtils.hasZoneDesignator(fmt));
    }

    public void testDateTimePattern_X() {
        final String fmt = "yyyy-MM-dd'T'HH:mm:ss.SSSX"; // non UTC time
        assertTrue("Expect non UTC time", DateTimeUtils.hasZoneDesignator(fmt));
    }
}
