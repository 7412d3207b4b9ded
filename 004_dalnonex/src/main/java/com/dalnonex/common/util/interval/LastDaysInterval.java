package com.dalnonex.common.util.interval;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * This class implements a rolling fixed-day (such as last 7 days) range in time that is local with respect to a
 * particular timezone.
 */
public class LastDaysInterval extends DailyInterval {
 private static final long serialVersionUID = 1L;
    
 private int days;
     
 public LastDaysInterval(int days, TimeZone tz) {
     this.days = days;
     setTimeZone(tz);
     
     TimePoint nowTime = new TimePoint(TimePoint.NOW, null, true);
     
     // Until refresh() runs, the start is NOW minus days*86400000 and the end is NOW.
     setStart(new TimePoint(nowTime,-TimeUnit.DAYS.toMillis(days),false));
     setEnd(nowTime);
     setGranularity(TimeGranularity.DAY);
 }

 @Override
 public int countUnits() {
     // The count is fixed at the configured days, whatever the endpoints currently hold.
     return days; // always this length
 }
 
 @Override
 public void refresh() {
     TimePoint endPoint = getEnd();
     // A fresh Calendar holds the current time in the zone, so the fields below snap it to today's
     // local midnight.
     Calendar c = Calendar.getInstance(getTimeZone());

     // round down to start of day
     c.set(Calendar.HOUR_OF_DAY,0);
     c.set(Calendar.MINUTE,0);
     c.set(Calendar.SECOND,0);
     c.set(Calendar.MILLISECOND,0);
     
     // make the end the start of the next day
     c.add(Calendar.DAY_OF_MONTH, 1);
     // Only cached times are set, and they stay until something calls resolve(). For example, with
     // days = 7 at Wednesday 15:00, the end is Thursday 00:00 and the start is the previous
     // Thursday 00:00.
     endPoint.setCachedTime(c.getTimeInMillis());
     
     // compute new start
     c.add(Calendar.DAY_OF_MONTH, -days);
     getStart().setCachedTime(c.getTimeInMillis());
 }

 
 @Override
 public boolean isAbsolute() {
     return false;
 }
}
