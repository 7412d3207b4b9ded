package com.dalnonex.common.util.range;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A DateRange that goes back a specific number of days from the end of the
 * current day in the specified time zone.
 *
 */
public class LastDaysRange extends DayRange {

	private static final long serialVersionUID = 1L;

	private int days;

	/**
	 * The relative start is only a placeholder until updateBounds sets both values from the
	 * calendar.
	 */
	public LastDaysRange(int days, TimeZone timeZone) {
		this.days = days;
		setTimeZone(timeZone);

		// go to the end of the day. Use an absolute end time of (p) + 0 days.
		Endpoint p = new Endpoint(Endpoint.ROOT, null, true);

		// set the start to be relative to that, at -N days.
		long millisIn = TimeUnit.DAYS.toMillis(this.days);
		setStart(new Endpoint(p, -millisIn, false));

		// set the end to the absolute end
		setEnd(p);

		// set the resolution
		setResolution(Granularity.DAYS);
	}

	/**
	 * Fixed at days, independent of the current bound values.
	 */
	@Override
	public int countUnits() {
		return days;
	}

	/**
	 * Example: with days 7, end becomes tomorrow's local midnight and start today's midnight six
	 * days back, so today and the six previous days are covered.
	 */
	@Override
	public void updateBounds() {
		Endpoint end = getEnd();

		// set the end point to the start of the next day (this.start is
		// relative to end)
		Calendar cal = Calendar.getInstance(getTimeZone());
		// Calendar.getInstance starts at the current time, so clearing these fields gives today's
		// local midnight.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		end.setValue(Long.valueOf(cal.getTimeInMillis()));

		// reinitialize start -- it's definitely not set to an absolute value
		// yet.
		cal.add(Calendar.DAY_OF_MONTH, -days);
		// Calendar arithmetic rather than fixed 24-hour steps keeps start on a local midnight
		// across DST changes.
		getStart().setValue(Long.valueOf(cal.getTimeInMillis()));
	}

	@Override
	public boolean isFixed() {
		// This range is fixed to the current calendar units, and as the
		// date rolls over, it will require updates.
		return false;
	}
}
