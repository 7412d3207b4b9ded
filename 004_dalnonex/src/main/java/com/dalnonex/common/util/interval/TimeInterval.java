package com.dalnonex.common.util.interval;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents an absolute or relative interval in time, and all the associated accessors and helper methods
 * that operate on it. Relative endpoints are recalculated on demand through refresh().
 */
public class TimeInterval implements Serializable {
    private static final long serialVersionUID = 1L;

    private static Log log = LogFactory.getLog(TimeInterval.class);
    
    /**
     * Most methods dereference start and end without a null check, so both must be set before use;
     * the setters log a null but still store it.
     */
    private TimePoint start;
    private TimePoint end;
    private TimeGranularity granularity;
    
    /**
     *  Create an interval from start to end inclusive.
     */
    public static TimeInterval closed(long start, long end) {
        return new TimeInterval(start, false, end, false, null);
    }
    
    /**
     *  Create an interval from start to end inclusive.
     */
    public static TimeInterval closed(long start, long end, TimeGranularity g) {
        return new TimeInterval(start, false, end, false, g);
    }
    
    /**
     *  Create an interval from start to end open (exclusive)
     */
    public static TimeInterval open(long start, long end) {
        return new TimeInterval(start, true, end, true, null);
    }
    
    /**
     *  Create an interval from start to end open (exclusive)
     */
    public static TimeInterval open(long start, long end, TimeGranularity g) {
        return new TimeInterval(start, true, end, true, g);
    }
    
    /**
     *  Create an interval from (start: exclusive, end: inclusive)
     */
    public static TimeInterval openClosed(long start, long end) {
        return new TimeInterval(start, false, end, true, null);
    }
    
    /**
     *  Create an interval from (start: exclusive, end: inclusive)
     */
    public static TimeInterval openClosed(long start, long end, TimeGranularity g) {
        return new TimeInterval(start, false, end, true, g);
    }

    /**
     *  Create an interval from [start: inclusive, end: exclusive)
     */
    public static TimeInterval closedOpen(long start, long end) {
        return new TimeInterval(start, true, end, false, null);
    }
    
    /**
     *  Create an interval from [start: inclusive, end: exclusive)
     */
    public static TimeInterval closedOpen(long start, long end, TimeGranularity g) {
        return new TimeInterval(start, true, end, false, g);
    }
    
    /**
     *  An empty public default constructor.
     */
    public TimeInterval() {}
    
    /**
     *  Create an interval equal to this one
     */
    @Override
    public TimeInterval clone() {
        // Endpoints are copied so the copy's cached times can be changed on their own, but a
        // copied TimePoint shares its parent. A null start or end throws here.
        TimeInterval clone = new TimeInterval();
        clone.start = start.clone();
        clone.end = end.clone();
        clone.granularity = granularity; // can be shared
        
        return clone;
    }
    
    /**
     *  Create an interval between two arbitrary TimePoint's.
     */
    public TimeInterval(TimePoint start, TimePoint end, TimeGranularity g) {
        setStart(start);
        setEnd(end);
        setGranularity(g);
    }
    
    /**
     * Create an interval between two times
     */
    public TimeInterval(long start, boolean startInclusive, long end, boolean endInclusive, TimeGranularity g) {
        // Both endpoints have no parent, so the given millis are stored as their offsets and
        // resolve to the same fixed times on every refresh().
        this(new TimePoint(null,start,startInclusive), new TimePoint(null,end,endInclusive),g);
    }
    
    /**
     *  Answer how many discrete units the interval is comprised of based on the granularity.
     *  Roughly (interval length / granularitysize) when the endpoints are on granularity boundaries,
     *  and more or less than this depending on the rounding and endpoint inclusivity.
     */
    public int countUnits() {
        // There are no units without a granularity, and none when alignment leaves an invalid
        // interval.
        if (granularity == null) return 0;

        // first align the interval to make all endpoint calculations easier
        TimeInterval aligned = this.alignTo(granularity);
        if (aligned == null) return 0; 
        
        // calculate the number inclusive of the endpoints
        int units = (int)((aligned.getEnd().getTime() - aligned.getStart().getTime())/granularity.getMillis()) + 1;
        
        // handle the "open" or (...] or [...) cases... which is just negating the endpoints
        if (getStart().getTime().equals(aligned.getStart().getTime()) && getStart().isInclusive())
            units--;
        if (getEnd().getTime().equals(aligned.getEnd().getTime()) && getEnd().isInclusive())
            units--;

        return units;
    }
    
    /**
     * Return the index into the vector described by a granularity and interval corresponding to time.
     * If the time falls before the interval, after the interval, or because there is no granularity,
     * return the default of null. 
     * 
     * @param time
     * @return index into the vector of contained units or null
     */
    public Integer indexOf(long time) {
        if (getGranularity() == null || !contains(time))
            return null;
        
        // The index is measured from the unfloored start. For example, with start 1000 and minute
        // granularity, time 125000 gives 124000/60000 = 2. contains() has already ruled out times
        // before the start, so the result is never negative.
        return (int)((time - start.getTime()) / granularity.getMillis());
    }
    
    /**
     *  @return length of time between start and end points
     */
    public long length() {
        return end.getTime() - start.getTime();
    }
    
    /**
     * Round the time down to the granularity, or null when there is no granularity
     */
    public Long truncate(long t) {
        if (getGranularity() == null)
            return null;
        
        // floor works on raw epoch millis, so boundaries fall on UTC multiples of the granule
        // rather than in any local zone.
        return getGranularity().floor(t);
    }


    /**
     *  Private helper to construct an interval string format from a start and end point.
     */
    private static String formatBounds(boolean startInclusive, String s, boolean endInclusive, String e) {
        // Two missing endpoints give the literal "null", which parse() turns back into null.
        if (s == null && e == null)
            return "null";

        StringBuilder sb = new StringBuilder();

        if (s == null)
            sb.append("(null,");
        else
            sb.append(startInclusive ? "(": "[")
            .append(s)
            .append(",");

        if (e == null)
            sb.append("null)");
        else
            sb.append(e)
            .append(endInclusive ? ")" : "]");
        
        return sb.toString();
    }

    /**
     * Converts to the format
     *      [1293408000000,1293494400999)
     * from approx Dec 27,2010 EST to Dec 28,2010 EST
     * 
     */
    public String toRawString() {
        return formatBounds(start != null && start.isInclusive(), start == null ? null : start.getTime().toString(),
                            end != null && end.isInclusive(), end == null ? null : end.getTime().toString());
    }

    /**
     *  Parses the raw format (generated by toRawString()) and returns an appropriate TimeInterval object.
     */
    public static TimeInterval parse(String s) {
        // Null, empty and "null" all map to null, matching what formatBounds writes when both
        // endpoints are missing.
        if (s == null || s.isEmpty() || s.equals("null"))
            return null;

        // The parsed interval has no granularity, and both endpoints are absolute.
        TimeInterval interval = new TimeInterval();

        // Exactly two comma-separated parts are expected. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a "null" bound throws NumberFormatException.
        String[] split = s.split(",");
        String min = split[0];
        String max = split[1];
        boolean start = true;
        // The bracket is read back to the same flag formatBounds wrote it from, so toRawString
        // output round-trips. Any other first character leaves the flag true.
        if (min.startsWith("("))
            start = true;
        else if (min.startsWith("["))
            start = false;
        // The first character is always stripped, whatever it is.
        Long begin = Long.parseLong(min.substring(1));
        interval.setStart(new TimePoint(null,begin,start));
                    
        boolean end = true;
        if (max.endsWith(")"))
            end = true;
        else if (max.endsWith("]"))
            end = false;
        // The last character is always stripped, whatever it is.
        Long fin = Long.parseLong(max.substring(0, max.length()-1));
        interval.setEnd(new TimePoint(null, fin, end));

        return interval;
    }

    /**
     * Converts to a format built from the endpoints' own descriptions, such as
     *      (NOW-86400000,NOW)
     * which is a range over the last day when referenced from now.
     */
    public String toOffsetString() {
        // A NOW-based point prints as its parent chain plus a signed offset, and a parentless
        // point prints only its offset.
        return formatBounds(start.isInclusive(), start.toString(), end.isInclusive(), end.toString());
    }

    /**
     * Converts to the format
     *      [2011.01.03 00:00:00 GMT,2011.01.17 00:00:00 GMT]
     * which is a range between Jan 3 2011 and Jan 17 2011 in the GMT timezone.
     */
    public String toDateString() {
        // SimpleDateFormat is not thread-safe, so a new one is built on each call rather than
        // shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
        // Fixed to GMT so the result does not depend on the default timezone
        sdf.setTimeZone( TimeZone.getTimeZone("GMT") );

        // getTime() returns a Long, which DateFormat.format accepts as epoch millis.
        return formatBounds(start.isInclusive(), sdf.format(start.getTime()),
                            end.isInclusive(), sdf.format(end.getTime()));
    }

    /**
     * Convert it to a human-friendly display value, which is the date string form
     */
    @Override
    public String toString() {
        return toDateString();
    }

    /**
     * Re-evaluates the start and end TimePoint to refresh its internal from-now-offset
     */
    public void refresh () {
        // Each endpoint re-walks its parent chain. A parentless endpoint resolves to its own
        // offset again, so absolute intervals do not move.
        TimePoint sTime = getStart();
        if (sTime != null) {
            sTime.resolve();
        }
        TimePoint eTime = getEnd();
        if (eTime != null) {
            eTime.resolve();
        }
    }

    /**
     * @return the starting point in the time range
     */
    public TimePoint getStart() {
        return start;
    }

    /**
     * @param start sets the start point in the time range
     */
    public void setStart(TimePoint start) {
        // A null is logged with a stack trace to show the caller, but it is still stored.
        this.start = start;
        if(this.start == null) 
            log.error("TimeInterval null start time", new Throwable());
    }

    /**
     * @return the ending point in the time range
     */
    public TimePoint getEnd() {
        return end;
    }

    /**
     * @param end sets the end point in the time range
     */
    public void setEnd(TimePoint end) {
        this.end = end;
        if(this.end == null) 
            log.error("TimeInterval null end time", new Throwable());
    }

    /**
     * @return the granularity to split the time range along or null
     */
    public TimeGranularity getGranularity() {
        return granularity;
    }

    /**
     * @param granularity the granularity to set
     */
    public void setGranularity(TimeGranularity granularity) {
        this.granularity = granularity;
    }
    
    /**
     * Return the interval split into units defined by g.
     * @param g the granularity of the units
     * @return the units covering this interval
     */
    public List<TimeInterval> split(TimeGranularity g) {
        List<TimeInterval> units = new ArrayList<TimeInterval>();
        
        // break it into units starting and ending on same time, then replace endpoints
        long started = this.getStart().getTime();
        long ended = this.getEnd().getTime();
        // For example, with hourly granularity, started = 90 min and ended = 200 min: start floors
        // to 60 min, floor(ended) is 180 min, and count = (180-60)/60 + 1 = 3. The units are
        // clamped to 90..120, 120..180 and 180..200.
        long start = g.floor(started);   // start a little early

        int count = (int)((g.floor(ended) - start)/g.getMillis()) + 1;
        // An end that is excluded (a set inclusive flag, as contains() reads it) and falls on a
        // boundary holds no part of the unit starting there.
        if (count > 1 && getEnd().isInclusive() && g.floor(ended) == ended)
            count--;
        
        // A single unit returns this same object, not a copy, keeping its own granularity rather
        // than g.
        if (count == 1) 
            // already on the right units
            units.add(this);
        else {
            long s = start;
            for (int i = 0 ; i < count ; i++) {
                long e = s + g.getMillis();
                // endpoint inclusivity only changes for the first and last unit
                units.add(new TimeInterval(new TimePoint(null, Math.max(started, s), (i == 0) ? getStart().isInclusive() : false),
                              new TimePoint(null, Math.min(ended, e), (i == count-1) ? getEnd().isInclusive() : true),
                              getGranularity()));
                s = e ;
            }
        }
        
        return units;
    }

    /**
     * @return true if the start precedes the end time, or if they are equal, the endpoints are inclusive so the range is not empty
     */
    public boolean isValid() {
        // Make sure the range is not backwards
        if (start.getTime() < end.getTime())
            return true;
        else if (start.getTime() > end.getTime())
            return false;
        else if (start.getTime().equals(end.getTime()))
            // A zero length range can cover a single instant as long as both endpoints are inclusive
            return !start.isInclusive() && !end.isInclusive(); 
        else
            return false;
    }

    /**
     * Is the given time within this range? 
     * 
     * @param time the time to look for
     * @return true if inside the range, false otherwise
     */
    public boolean contains(long time) {
        return contains(new TimePoint(null,time,false));
    }
    
    /**
     * Return true if point is within this interval, taking the inclusivity
     * of the bounds and of the point into account when the time equals a bound.
     */
    public boolean contains(TimePoint point) {
        // Boxed Longs: the < and > comparisons below unbox, but equality must use equals() because
        // == would compare references.
        Long s = start.getTime();
        Long e = end.getTime();
        Long t = point.getTime();
        
        // A time strictly outside the bounds is rejected regardless of any inclusivity flag.
        if (t < s || t > e)
            return false;

        if (t.equals(s))
            // Don't return a result if the start point is open, and the time is not a closed start point
            return !start.isInclusive() || point.isInclusive();
        else if (t.equals(e))
            return !end.isInclusive() || point.isInclusive();
        else
            return true;
    }
    
    /**
     * @param interval
     * @return true iff the interval is fully within the other
     */
    public boolean encloses(TimeInterval interval) {
        // Both endpoints are tested as TimePoints, so their own flags take part when they coincide
        // with this interval's bounds.
        return contains(interval.start) && contains(interval.end);
    }

    /**
     * @param interval
     * @return true iff the 2 intervals are the same
     */
    public boolean isSameRange(TimeInterval interval) {
        // This takes care of the open/closed endpoints square and seemingly correct instead of start.isInclusive() styled checks
        return this.encloses(interval) && this.subtract(interval).isEmpty();
    }
    
    /**
     *  Calculate the intervals from subtracting all those in contains from start
     */
    public static List<TimeInterval> subtractAll(TimeInterval start, List<TimeInterval> contains) {
        // The start interval itself, not a copy, heads the list. With nothing to remove it comes
        // back unchanged.
        List<TimeInterval> results = new ArrayList<TimeInterval>();
        
        results.add(start);
        if (contains == null || contains.isEmpty()) return results;
        
        return subtractEach(results, contains.iterator());
    }
    
    /**
     *  Subtract all of the intervals incrementally from the list given
     */
    private static List<TimeInterval> subtractEach(List<TimeInterval> start, Iterator<TimeInterval> remove) {
        // This uses one stack frame per removed interval, so very long removal lists deepen the
        // stack accordingly.
        if (!remove.hasNext()) return start;
        
        // just the first one
        TimeInterval r = remove.next();
        List<TimeInterval> newStart = new ArrayList<TimeInterval>();

        for (TimeInterval s : start) {
            // Each piece yields zero, one or two pieces, so the list can grow by one per removal.
            newStart.addAll(s.subtract(r));
        }
        
        // recurse with the new list
        return subtractEach(newStart, remove);
    }
    
    /**
     * Return a list of TimeIntervals, which will have 0, 1, or 2 items.
     * 
     * @param r the interval to remove
     */
    public List<TimeInterval> subtract(TimeInterval r) {    
        // The checks must run in this order (disjoint, fully covered, hole in the middle, then
        // one-sided overlap), because the later branches assume the earlier cases are excluded.
        List<TimeInterval> diffs = new ArrayList<TimeInterval>();
        
        // is the range to remove even in this range? If not, return the original range
        if (r.getEnd().getTime() < start.getTime() || r.getStart().getTime() > end.getTime()) {
            // no overlap, return the original
            diffs.add(this);
            // The original object is returned, not a copy.
            return diffs;
        }
        
        // is the range completely enclosed in the range to subtract?
        if (r.encloses(this)) {
            // complete overlap, return empty
            return diffs;
        }
        
        TimeInterval diff;
        // is the range completely enclosed in this range?
        if (this.encloses(r)) {
            // Pieces are built through direct field assignment, skipping the setters' null
            // logging, and they carry no granularity.
            diff = new TimeInterval();
            diff.start = new TimePoint(null,start.getTime(),start.isInclusive());
            // This piece ends at r's start with r's flag inverted, so that instant goes to exactly
            // one side.
            diff.end = new TimePoint(null,r.start.getTime(),!r.start.isInclusive());
            // isValid() drops the piece left empty when r's bound sits on this interval's bound.
            if (diff.isValid())
                diffs.add(diff);
            
            diff = new TimeInterval();
            diff.start = new TimePoint(null,r.end.getTime(),!r.end.isInclusive());
            diff.end = new TimePoint(null,end.getTime(),end.isInclusive());
            if (diff.isValid())
                diffs.add(diff);

            return diffs;
        }
        
        // is the end of the range to remove poke any part into this range?
        if (this.contains(r.getEnd()) && !this.contains(r.start)) {
            diff = new TimeInterval();
            diff.start = new TimePoint(null,r.end.getTime(),!r.end.isInclusive());
            diff.end = new TimePoint(null,end.getTime(),end.isInclusive());
            diffs.add(diff);
        }
        
        // or similarly the start?
        if (this.contains(r.getStart()) && !this.contains(r.end)) {
            diff = new TimeInterval();
            diff.start = new TimePoint(null,start.getTime(),start.isInclusive());
            diff.end = new TimePoint(null,r.start.getTime(),!r.start.isInclusive());
            diffs.add(diff);
        }
        
        return diffs;
    }
    
    /**
     *  Return the common overlap or null if none exists.
     */
    public TimeInterval intersect(TimeInterval r) {
        // The result carries no granularity.
        TimeInterval i = new TimeInterval();
        
        // no overlap, return null
        if (r.getEnd().getTime() < start.getTime() || r.getStart().getTime() > end.getTime()) {
            // Intervals that only touch at one instant get past this check, and isValid() at the
            // end decides.
            return null;
        }
        
        // determine the start point
        if (r.start.getTime().equals(start.getTime())) {
            // same start, only inclusive if they're both inclusive
            i.start = new TimePoint(null,start.getTime(),r.start.isInclusive()||start.isInclusive());
        }
        else if (r.start.getTime() > start.getTime()) {
            // The later of the two starts bounds the overlap.
            i.start = new TimePoint(null,r.start.getTime(),r.start.isInclusive());
        } 
        else {
            i.start = new TimePoint(null,start.getTime(),start.isInclusive());
        }
        
        // and end...
        if (r.end.getTime().equals(end.getTime())) {
            i.end = new TimePoint(null,end.getTime(),r.end.isInclusive()||end.isInclusive());
        }
        else if (r.end.getTime() < end.getTime()) {
            // The earlier of the two ends bounds the overlap.
            i.end = new TimePoint(null,r.end.getTime(),r.end.isInclusive());
        } 
        else {
            i.end = new TimePoint(null,end.getTime(),end.isInclusive());
        }
        
        if (!i.isValid()) return null;
        return i;
    }
    
    /**
     *  Modify the start and end to line up nicely with the granularity boundary
     */
    public TimeInterval alignTo(TimeGranularity g) {
        // Without a granularity, this same object is returned rather than a copy.
        if (g == null) return this;
        
        // align the start
        TimePoint s;
        if (g.isAligned(start.getTime())) {
            s = new TimePoint(null,start.getTime(),start.isInclusive());
        }
        else {
            // for a span of one to five days whose start minute-of-hour is before the end's, round down;
            // otherwise round up
            long difStartEnd = end.getTime() - start.getTime();
            // This is the minute within the UTC hour, 0 to 59; for example, a start at 10:45 gives
            // 45.
            long hrsOfStart = TimeUnit.MILLISECONDS.toMinutes(start.getTime()) - TimeUnit.MILLISECONDS.toHours(start.getTime()) * 60;
            long hrsOfEnd = TimeUnit.MILLISECONDS.toMinutes(end.getTime()) - TimeUnit.MILLISECONDS.toHours(end.getTime()) * 60;
            long nudgedHours = hrsOfStart - hrsOfEnd;
            
            // The start is rounded down only for spans strictly between 1 and 5 days whose start
            // minute is below the end's. For example, 10:15 to 10:45 two days later gives -30, so
            // floor.
            if (difStartEnd > TimeUnit.DAYS.toMillis(1) && difStartEnd < TimeUnit.DAYS.toMillis(5) && nudgedHours < 0) {
                // A moved start always gets the false flag, whatever the original had.
                s = new TimePoint(null, g.floor(start.getTime()), false);
            } else {
                s = new TimePoint(null, g.ceil(start.getTime()), false);
            }
        }
        
        // and align the end
        TimePoint e;
        if (g.isAligned(end.getTime())) {
            e = new TimePoint(null,end.getTime(),end.isInclusive());
        }
        else {
            // An unaligned end always rounds down and gets the false flag.
            e = new TimePoint(null,g.floor(end.getTime()),false);
        }
        
        // put it together
        TimeInterval aligned = new TimeInterval(s,e,g);
        // This is null when rounding crosses the endpoints, for example a span inside one granule
        // whose start ceils past the end's floor.
        if (!aligned.isValid()) return null;
        return aligned;
    }
    
    /**
     * @return true for absolute intervals, false for relative ones
     */
    public boolean isAbsolute() {
        // Subclasses whose endpoints follow NOW override this to return false.
        return true;
    }
}
