package com.dalnonex.common.util.interval;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.TimeZone;

import org.junit.Test;

/**
 * U10: a weekly schedule (working days, 9:00 to 18:00 in its own time zone) matches times by the
 * day of the week and the minute of the day in that zone.
 */
public class WeeklyScheduleTest
{
    private static long at(TimeZone zone, int year, int month, int day, int hour, int minute)
    {
        Calendar c = Calendar.getInstance(zone);
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void matchesWorkingHoursOfTheScheduleZone()
    {
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        WeeklySchedule schedule = new WeeklySchedule(
            EnumSet.range(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), 9 * 60, 18 * 60, tokyo);

        // 2024-03-04 is a Monday, 2024-03-09 a Saturday
        assertTrue(schedule.matches(at(tokyo, 2024, Calendar.MARCH, 4, 9, 0)));
        assertTrue(schedule.matches(at(tokyo, 2024, Calendar.MARCH, 8, 17, 59)));
        assertFalse(schedule.matches(at(tokyo, 2024, Calendar.MARCH, 4, 18, 0)));
        assertFalse(schedule.matches(at(tokyo, 2024, Calendar.MARCH, 4, 8, 59)));
        assertFalse(schedule.matches(at(tokyo, 2024, Calendar.MARCH, 9, 12, 0)));
        // Monday 10:00 in Tokyo is Monday 01:00 in London: the schedule's zone decides
        assertTrue(schedule.matches(at(TimeZone.getTimeZone("Europe/London"), 2024, Calendar.MARCH, 4, 1, 0)));
    }

    @Test
    public void intervalEndingAtNowReachesTheCurrentTime()
    {
        TimeInterval upToNow = new TimeInterval(new TimePoint(null, 0L, false), TimePoint.NOW, null);
        assertTrue(upToNow.contains(System.currentTimeMillis() - 1000));
    }

    @Test
    public void closedIntervalHoldsItsEndpoints()
    {
        assertTrue(TimeInterval.closed(1000, 2000).contains(1000));
        assertTrue(TimeInterval.closed(1000, 2000).contains(2000));
        assertFalse(TimeInterval.open(1000, 2000).contains(1000));
    }
}
