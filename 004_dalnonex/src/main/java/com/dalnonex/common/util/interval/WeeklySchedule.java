/*
 * Decides whether an instant falls inside a weekly window. The instant is first mapped into the
 * given time zone, and then its day of week must be in the set. Its minute of the day must also be
 * at or after startMinute and before endMinute.
 */
package com.dalnonex.common.util.interval;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.TimeZone;

public class WeeklySchedule {
    private EnumSet<DayOfWeek> days;
    // minutes into the day, e.g. 9:00am to 6:00pm is (540..1080)
    private int startMinute;
    private int endMinute;
    private TimeZone timeZone;

    public WeeklySchedule(EnumSet<DayOfWeek> days, int startMinute, int endMinute,
            TimeZone timeZone) {
        super();
        this.days = days;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.timeZone = timeZone;
    }
    
    public boolean matches(long time) {
        Calendar c = Calendar.getInstance(timeZone);
        c.setTimeInMillis(time);
        
        if (!days.contains(DayOfWeek.fromCalendarEnum(c.get(Calendar.DAY_OF_WEEK))))
            return false;
        
        // Seconds are dropped, so 17:59:59 gives 1079 and passes for (540..1080). 18:00 gives 1080
        // and fails. When startMinute is not below endMinute, no time can match.
        int minutesIntoDay = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        
        if (startMinute > minutesIntoDay)
            return false;
        
        if (endMinute <= minutesIntoDay)
            return false;
        
        return true;
    }
}
