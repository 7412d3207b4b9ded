package com.dalnonex.common.util.interval;

import java.util.Calendar;

/**
 * A day of the week, as a WeeklySchedule names the days it covers.
 */
public enum DayOfWeek {
    SUNDAY(Calendar.SUNDAY),
    MONDAY(Calendar.MONDAY),
    TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY),
    FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY);

    private final int calendarDay;

    private DayOfWeek(int calendarDay) {
        this.calendarDay = calendarDay;
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY .. Calendar.SATURDAY) to its day.
     */
    public static DayOfWeek fromCalendarEnum(int calendarDay) {
        for (DayOfWeek day : values()) {
            if (day.calendarDay == calendarDay) {
                return day;
            }
        }
        throw new IllegalArgumentException("Not a Calendar day of the week: " + calendarDay);
    }
}
