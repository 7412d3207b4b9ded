/*
 * Covers the last days calendar days in a given time zone, ending at the coming local midnight.
 * The constructor chains both bounds to NOW as a plain rolling window, and roll then pins them to
 * midnights through Calendar.
 */
package com.dalnonex.common.util.time;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TrailingDaysRange extends DateRange {

    private static final long serialVersionUID = 1L;

    private TimeZone timeZone;
    private int days;

    public TrailingDaysRange(int days, TimeZone timezone) {
        super();
        this.days = days;
        this.timeZone = timezone;
        Endpoint now = new Endpoint(Endpoint.NOW, null, false);
        this.setStart(new Endpoint(now, -TimeUnit.DAYS.toMillis(this.days), false));
        this.setEnd(now);
        this.setGranularity(Granularity.DAY);
    }

    @Override
    public void roll() {
        Endpoint endPoint = this.getEnd();
        Calendar cal = Calendar.getInstance(this.timeZone);
        // end at the next midnight in the time zone
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Stepping by DATE lets Calendar handle days that are not 24 hours long. With days 7, the
        // range is today plus the six days before.
        cal.add(Calendar.DATE, 1);
        endPoint.setValue(cal.getTimeInMillis());

        // start the given number of days before the end
        cal.add(Calendar.DATE, -this.days);
        this.getStart().setValue(cal.getTimeInMillis());
    }

    @Override
    public boolean isFixed() {
        return false;
    }
}
