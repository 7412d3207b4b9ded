package com.dalnonex.common.datetime;

import java.util.Date;

/**
 * An immutable pair of date-times that represent an interval spanning the two
 * points in time. The interval is inclusive of both endpoints. The range of
 * dates is represented internally as a pair of longs that represent the
 * number of milliseconds after January 1, 1970 GMT.
 */
public final class TimeRange {
    
    /**
     * Milliseconds since January 1, 1970 GMT; no method changes either field after construction.
     */
    private long _start;
    private long _end;
    
    public static final long MILLIS_PER_DAY = 86400000L;
    
    /**
     * Initializes a new range with the two specified bounds. You are supposed
     * to call this constructor only if _start and _end both represent times in the
     * same timezone, or if you don't care about timezone.
     *
     * @param   start           the first date in the range.
     *
     * @param   end              the last date in the range.
     */
    public TimeRange(Date start, Date end) {
        if (start == null) {
            throw new NullPointerException();
        }
        if (end == null) {
            throw new NullPointerException();
        }
        if (!start.before(end)) {
            // Equal dates are rejected too, so a range built from Dates always has start strictly
            // before end.
            throw new IllegalArgumentException();
        }
        _start = start.getTime();
        _end = end.getTime();
    }
    
    /**
     * Creates a new range with the specified bounds.
     *
     * @param   start            the starting time of the range.
     *
     * @param   end              the ending time of the range.
     */
    public TimeRange(long start, long end) {
        // Nothing is checked here, so start may equal or exceed end; convertRangeToUTC and the
        // tests build ranges this way.
        _start = start;
        _end = end;
    }
    
    /**
     * Returns the start time of the range.
     *
     * @return  the start time of the range.
     */
    public long getStart() {
        return _start;
    }
    
    /**
     * Returns the end time of the range.
     *
     * @return  the end time of the range.
     */
    public long getEnd() {
        return _end;
    }
    
    /**
     * Checks if this range contains the specified time.
     *
     * @param   time             time to check.
     *
     * @return  <code>true</code> if the time is contained in this range,
     *          <code>false</code> otherwise.
     */
    public boolean contains(long time) {
        // Both ends are inclusive, so a range ending at 2000 contains 2000.
        return time >= _start && time <= _end;
    }
    
    /**
     * Checks if this range overlaps another one.
     *
     * @param   other            the range to check.
     *
     * @return  <code>true</code> if the input range overlaps this range,
     *          <code>false</code> otherwise.
     */
    public boolean overlaps(TimeRange other) {
        // Testing all four endpoints catches both a partial overlap and one range enclosing the
        // other. Sharing a single endpoint counts as an overlap: [1000-2000] and [2000-3000]
        // overlap.
        return (contains(other._start) || contains(other._end)
                || other.contains(_start) || other.contains(_end));
    }
    
    /**
     * Returns the duration of this time range.
     *
     * @return   the duration of this time range.
     */
    public long getDuration() {
        // This is the end minus the start, not the number of inclusive milliseconds: [1000-2000]
        // gives 1000.
        return _end - _start;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[" + _start + "-" + _end + "]";
    }
}
