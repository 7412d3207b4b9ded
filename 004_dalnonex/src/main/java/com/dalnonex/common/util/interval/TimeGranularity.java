/*
 * Rounds epoch-millisecond times to fixed spans of count times unit and builds the span holding a
 * given time. Every method works on the span length from getMillis(), so boundaries are multiples
 * of it counted from the epoch: DAY boundaries fall on UTC midnights, whatever the local time
 * zone.
 */
package com.dalnonex.common.util.interval;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Time based granularity can be specified as a unit multiplier and a time unit,
 * thus allowing 5-minute, 3-hour, or 7-day intervals, for example. The time span
 * is treated strictly as unit*count.
 */
public class TimeGranularity implements Serializable {
    public static final TimeGranularity MINUTE = new TimeGranularity(TimeUnit.MINUTES);
    public static final TimeGranularity HOUR = new TimeGranularity(TimeUnit.HOURS);
    public static final TimeGranularity DAY = new TimeGranularity(TimeUnit.DAYS);
    private static final long serialVersionUID = 1L;
    
    private long count;
    private TimeUnit unit;
    
    public TimeGranularity(TimeUnit unit) {
        count = 1;
        this.unit = unit;
    }
    
    public TimeGranularity(long count, TimeUnit unit) {
        this.count = count;
        this.unit = unit;
    }
    
    /**
     * Subtracts the remainder, so for HOUR and t = 5,400,000 (1.5 h) the result is 3,600,000.
     */
    public long floor(long t) {
        return t - (t % getMillis());
    }
    
    /**
     * An aligned time is returned unchanged; otherwise the missing remainder is added, so
     * 5,400,000 becomes 7,200,000.
     */
    public long ceil(long t) {
        long r = t % getMillis();
        if (r == 0) return t;
        
        return t + (getMillis()-r);
    }
    
    /**
     * Unlike ceil, an aligned time still moves forward one whole span: 3,600,000 gives 7,200,000.
     */
    public long nextBoundary(long t) {
        long r = t % getMillis();
        return t + (getMillis()-r);
    }
    
    public TimeInterval granuleContaining(long t) {
        long s = floor(t);
        long e = ceil(t);
        // When t is on a boundary, floor and ceil agree, so the end is pushed one span later to
        // keep the granule non-empty.
        if (s == e) e += getMillis();
        
        return TimeInterval.openClosed(s, e);
    }
    
    public long getMillis() {
        return unit.toMillis(count);
    }
    
    public static String unitSuffix(TimeUnit u) {
        switch (u) {
        case MINUTES:
            return "m";
        case HOURS:
            return "h";
        case DAYS:
            return "d";
        default:
            return "";
        }
    }
    
    public boolean isAligned(long t) {
        return (t % getMillis()) == 0;
    }
    
    @Override
    public String toString() {
        return ""+count+unitSuffix(unit);
    }

    public boolean sameAs(TimeGranularity that) {
        return this.count == that.count && this.unit == that.unit;
    }

    /**
     * Mixes the same two fields that sameAs compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((unit == null) ? 0 : unit.hashCode());
        result = prime * result + (int) (count ^ (count >>> 32));
        return result;
    }

}
