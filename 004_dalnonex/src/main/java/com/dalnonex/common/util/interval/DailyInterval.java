package com.dalnonex.common.util.interval;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class implements a day-granularity interval whose days are computed in a given time zone.
 */
public class DailyInterval extends TimeInterval {
 private static final long serialVersionUID = 1L;
    
    private TimeZone tz;
    
    /**
     *  Public default constructor
     */
    public DailyInterval() { super(); }
    
    public DailyInterval(long start, long end, TimeZone tz) {
        // This is a day-granularity interval with a false start flag and a true end flag.
        super(start,false,end,true,TimeGranularity.DAY);
        
        setTimeZone(tz);
    }

    /**
     * Make sure the days respect this time zone even if the start or end aren't at midnight.
     */
    protected void setTimeZone(TimeZone tz) {
        this.tz = tz;
    }
    
    public TimeZone getTimeZone() {
        return this.tz;
    }

    /*
     *  Reimplement using a calendar in the selected timezone
     */
    @Override
    public int countUnits() {
        // It counts local midnights from the day holding the start up to, but excluding, the end.
        // For example, start at 10:00 on day 1 and end at 00:00 on day 3 gives 2. Calendar.add
        // steps whole local days, so 23- and 25-hour days still count as one.
        Long ended = this.getEnd().getTime();
        Long started = this.getStart().getTime();
        Calendar c = Calendar.getInstance(getTimeZone());
        int units = 0;
        
        c.setTimeInMillis(started);

        // round down to start of day
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        
        while (c.getTimeInMillis() < ended) {
            units++;
            c.add(Calendar.DATE, 1);
        }
        
        return units;
    }

    /*
     *  Reimplement using a calendar in the selected timezone
     */
    @Override
    public Integer indexOf(long time) {
        // Out-of-range times give null before any calendar work.
        if (!contains(time)) return null;
        
        // The truncate override gives local midnight, so t can equal one of the loop's calendar
        // values exactly.
        long t = truncate(time);
        Long ended = this.getEnd().getTime();
        Long started = this.getStart().getTime();
        Calendar c = Calendar.getInstance(getTimeZone());
        int units = 0;
        
        c.setTimeInMillis(started);
        
        // round down to start of day
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        
        while (c.getTimeInMillis() < ended) {
            if (c.getTimeInMillis() == t) return units;
            units++;
            c.add(Calendar.DATE, 1);
        }
        
        // This is null when no local midnight before the end matched t.
        return null;
    }

    @Override
    public Long truncate(long t) {
        Calendar c = Calendar.getInstance(getTimeZone());
        
        c.setTimeInMillis(t);

        // round down to start of day
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
        
        return c.getTimeInMillis();
    }
}
