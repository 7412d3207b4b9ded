/*
 * Counts, indexes and truncates whole calendar days in the range's time zone instead of using
 * fixed-length units. Each method steps from local midnight with Calendar.add by one day of month,
 * so a day that is 23 or 25 hours long across a DST change still counts as one unit.
 */
package com.dalnonex.common.util.range;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A DateRange with day granularity whose day boundaries are computed in a
 * given time zone, so DST changes are taken into account.
 */
public class DayRange extends DateRange {

	private static final long serialVersionUID = 1L;

	private TimeZone timeZone;

	public DayRange() {
	}

	public DayRange(long u, long v, TimeZone timeZone) {
		super(u, v, Granularity.DAYS);
		setTimeZone(timeZone);
	}

	protected void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	@Override
	public int countUnits() {
		Long end = getEnd().getValue();
		Long start = getStart().getValue();

		Calendar cal2 = Calendar.getInstance(getTimeZone());
		cal2.setTimeInMillis(start);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);

		// Counts each local midnight before end, starting with start's own; for example, start at
		// 10:00 on day 1 and end at 00:00 on day 3 gives 2.
		int i = 0;
		while ((long) cal2.getTimeInMillis() < end.longValue()) {
			i++;
			cal2.add(Calendar.DAY_OF_MONTH, 1);
		}
		return i;
	}

	@Override
	public Integer unitIndexOf(long time) {
		if (!contains(time)) {
			return null;
		}

		// Calls the zone-aware truncate below, so floor matches the midnights this loop visits; a
		// time with no matching midnight before end gives null.
		long floor = truncate(time);

		Long end = getEnd().getValue();
		Long start = getStart().getValue();

		Calendar cal2 = Calendar.getInstance(getTimeZone());
		cal2.setTimeInMillis(start);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);

		int i = 0;
		while ((long) cal2.getTimeInMillis() < end.longValue()) {
			if (cal2.getTimeInMillis() == floor) {
				return i;
			}
			i++;
			cal2.add(Calendar.DAY_OF_MONTH, 1);
		}

		return null;
	}

	@Override
	public Long truncate(long time) {
		Calendar cal2 = Calendar.getInstance(getTimeZone());
		cal2.setTimeInMillis(time);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);

		return cal2.getTimeInMillis();
	}
}
