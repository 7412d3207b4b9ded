/*
 * Models a time interval of epoch milliseconds between two Endpoint bounds, each flagged fixed for
 * an exclusive bound or unfixed for an inclusive one, plus an optional Granularity for bucketing.
 * The long constructors build half-open ranges such as [start,end). containsBound, subtract,
 * intersect and covers compare endpoint values, then use the flags to settle ties at equal values.
 * split and align cut or round the range on Granularity boundaries. Bounds may be chained to other
 * endpoints, so roll recomputes them, while toKey and parse move a range to and from a bracketed
 * text form.
 */
package com.dalnonex.common.util.time;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DateRange implements Serializable {

    private static final long serialVersionUID = 1L;

    public DateRange() {
    }

    public DateRange(long start, long end) {
        this(start, end, null);
    }

    public DateRange(Endpoint start, Endpoint end, Granularity granularity) {
        super();
        this.setStart(start);
        this.setEnd(end);
        this.setGranularity(granularity);

    }

    public DateRange(long start, long end, Granularity granularity) {
        this(new Endpoint(null, start, false), new Endpoint(null, end, true), granularity);
    }

    private Endpoint start;
    private Endpoint end;
    private Granularity granularity;

    /**
     * Needs a granularity. For start 0, end 3600000 and MINUTE it gives 3600000 / 60000 = 60
     * buckets.
     */
    public int intervalCount() {
        return (int) (Long.valueOf(this.end.getValue() - this.start.getValue()) / granularity.toMillis());
    }

    /**
     * Gives the bucket index of dt, clamped so times after end map to the last bucket and times
     * before start to bucket 0. With start 0 and MINUTE, dt 150000 gives 2.
     */
    public int indexOf(long dt) {
        if (dt > this.end.getValue()) {
            return intervalCount() - 1;
        }

        if (dt < this.start.getValue()) {
            return 0;
        }

        return (int) ((dt - this.start.getValue()) / granularity.toMillis());
    }

    /**
     * A fixed bound prints as a round bracket and an unfixed one as a square bracket, e.g.
     * [0,3600000). A missing bound prints null, and two missing bounds give the bare word null.
     */
    private static String formatBounds(boolean startFixed, String start, boolean endFixed, String end) {
        if (start == null && end == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();

        if (start == null) {
            sb.append("(null,");
        } else {
            sb.append(startFixed ? "(" : "[");
            sb.append(start);
            sb.append(",");
        }

        if (end == null) {
            sb.append("null)");
        } else {
            sb.append(end);
            sb.append(endFixed ? ")" : "]");
        }

        return sb.toString();
    }

    /**
     * Uses resolved endpoint values, so a chained bound is flattened to its current number.
     */
    public String toKey() {
        return formatBounds(this.start != null && this.start.isFixed(), this.start == null ? null : this.start.getValue().toString(), this.end != null && this.end.isFixed(),
                this.end == null ? null : this.end.getValue().toString());
    }

    /**
     * Reads the toKey form. The first character of the first field and the last character of the
     * second give the flags, and any other character counts as fixed. The digits between become
     * plain endpoints without a parent, and no granularity is restored.
     */
    public static DateRange parse(String key) {
        if (key == null || key.isEmpty() || key.equals("null")) {
            return null;
        }

        DateRange result = new DateRange();
        String fields[] = key.split(",");
        String startStr = fields[0];
        String endStr = fields[1];

        boolean fixedStart = true;
        if (startStr.startsWith("(")) {
            fixedStart = true;
        } else if (startStr.startsWith("[")) {
            fixedStart = false;
        }

        Long start = Long.parseLong(startStr.substring(1));
        result.setStart(new Endpoint(null, start, fixedStart));

        boolean fixedEnd = true;
        if (endStr.endsWith(")")) {
            fixedEnd = true;
        } else if (endStr.endsWith("]")) {
            fixedEnd = false;
        }

        Long end = Long.parseLong(endStr.substring(0, (endStr.length() - 1)));
        result.setEnd(new Endpoint(null, end, fixedEnd));

        return result;
    }

    /**
     * Prints each bound's own toString, which shows its parent chain and signed offset rather than
     * a resolved time.
     */
    public String toRawString() {
        return formatBounds(this.start.isFixed(), this.start.toString(), this.end.isFixed(), this.end.toString());
    }

    /**
     * Formats the resolved bound values as dates in GMT.
     */
    public String formatDates() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        return formatBounds(this.start.isFixed(), format.format(this.start.getValue()), this.end.isFixed(),
                format.format(this.end.getValue()));
    }

    public String toString() {
        return formatDates();
    }

    /**
     * Makes each bound recompute from its parent chain, replacing values cached by earlier
     * getValue calls.
     */
    public void roll() {
        Endpoint start = getStart();
        if (start != null) {
            start.computeValue();
        }
        Endpoint end = getEnd();
        if (end != null) {
            end.computeValue();
        }
    }

    public Endpoint getStart() {
        return start;
    }

    public void setStart(Endpoint start) {
        this.start = start;
    }

    public Endpoint getEnd() {
        return end;
    }

    public void setEnd(Endpoint end) {
        this.end = end;
    }

    public Granularity getGranularity() {
        return granularity;
    }

    public void setGranularity(Granularity granularity) {
        this.granularity = granularity;
    }

    /**
     * When an exclusive end sits exactly on a boundary, the last bucket is taken from end-1, so no
     * empty bucket is added. With HOUR, start 10:30 and exclusive end 12:00: first bucket 10:00,
     * last 11:00, count 2, giving [10:30,11:00) and [11:00,12:00). Pieces are clipped to the
     * original bounds and keep this range's granularity, not the one used to cut.
     */
    public List<DateRange> split(Granularity granularity) {
        List<DateRange> result = new ArrayList<DateRange>();

        long startTime = this.start.getValue();
        long endTime = this.end.getValue();
        long currentStartTime = granularity.floor(startTime);
        long currentEndTime = endTime > startTime && this.end.isFixed() && granularity.isAligned(endTime) ? granularity.floor(endTime - 1) : granularity.floor(endTime);
        int count = (int) ((currentEndTime - currentStartTime) / granularity.toMillis()) + 1;

        // A range inside one bucket is returned itself, not a copy.
        if (count == 1) {
            result.add(this);
        } else {
            long current = currentStartTime;

            for (int i = 0; i < count; i++) {
                long next = current + granularity.toMillis();

                Endpoint start = new Endpoint(null, Math.max(startTime, current), false);
                Endpoint end = new Endpoint(null, Math.min(endTime, next), true);
                result.add(new DateRange(start, end, getGranularity()));

                current = next;
            }
        }

        return result;
    }

    /**
     * Equal start and end are valid only when both bounds are inclusive, i.e. the single instant
     * [t,t].
     */
    private boolean isValid() {
        if (this.start.getValue() < this.end.getValue()) {
            return true;
        } else if (this.start.getValue() > this.end.getValue()) {
            return false;
        } else if (this.start.getValue().longValue() == this.end.getValue().longValue()) {
            return !this.start.isFixed() && !this.end.isFixed();
        } else {
            return false;
        }
    }

    /**
     * Tests value as an inclusive point, so an exclusive bound at exactly that value excludes it.
     */
    public boolean contains(long value) {
        Endpoint endPoint = new Endpoint(null, value, false);
        return containsBound(endPoint);
    }

    /**
     * A value must lie in the closed span of values. At an exclusive bound, the tested endpoint
     * counts only if it is exclusive too: [0,10) contains the bound 10) but not 10].
     */
    public boolean containsBound(Endpoint value) {
        Long curStart = this.start.getValue();
        Long curEnd = this.end.getValue();
        Long newValue = value.getValue();

        if (newValue >= curStart && newValue <= curEnd) {
            if (newValue.equals(curStart)) {
                return !this.start.isFixed() || value.isFixed();
            } else if (newValue.equals(curEnd)) {
                return !this.end.isFixed() || value.isFixed();
            }
            return true;
        }

        return false;
    }

    public boolean containsRange(DateRange range) {
        return containsBound(range.start) && containsBound(range.end);
    }

    /**
     * True when range lies inside this and subtracting range from this leaves nothing.
     */
    public boolean covers(DateRange range) {
        return containsRange(range) && subtract(range).isEmpty();
    }

    /**
     * Each new bound taken from range's edge gets the opposite flag, so [0,10) minus [3,5) yields
     * [0,3) and [5,10). Disjointness is judged by values only. The two one-sided cases add their
     * piece without the isValid check used in the middle case.
     */
    public List<DateRange> subtract(DateRange range) {
        List<DateRange> result = new ArrayList<DateRange>();

        if (range.getEnd().getValue() < this.start.getValue() || range.getStart().getValue() > this.end.getValue()) {
            result.add(this);
            return result;
        }

        if (range.containsRange(this)) {
            // empty list
        } else if (this.containsRange(range)) {
            // keep the parts before and after range
            DateRange left = new DateRange();
            left.start = new Endpoint(null, this.start.getValue(), this.start.isFixed());
            left.end = new Endpoint(null, range.start.getValue(), !range.start.isFixed());

            if (left.isValid()) {
                result.add(left);
            }
            DateRange right = new DateRange();
            right.start = new Endpoint(null, range.end.getValue(), !range.end.isFixed());
            right.end = new Endpoint(null, this.end.getValue(), this.end.isFixed());

            if (right.isValid()) {
                result.add(right);
            }

        } else if (this.containsBound(range.getEnd()) && !this.containsBound(range.start)) {
            DateRange piece = new DateRange();
            piece.start = new Endpoint(null, range.end.getValue(), !range.end.isFixed());
            piece.end = new Endpoint(null, this.end.getValue(), this.end.isFixed());
            result.add(piece);
        } else if (this.containsBound(range.getStart()) && !this.containsBound(range.end)) {
            DateRange piece = new DateRange();
            piece.start = new Endpoint(null, this.start.getValue(), this.start.isFixed());
            piece.end = new Endpoint(null, range.start.getValue(), !range.start.isFixed());
            result.add(piece);
        }

        return result;
    }

    /**
     * Returns null when disjoint. Each bound takes the flag of the side it comes from; on equal
     * values it is exclusive if either side's is. No granularity is set.
     */
    public DateRange intersect(DateRange range) {
        DateRange result = new DateRange();
        // The disjoint test compares values only, so ranges meeting at one value, such as [0,5)
        // and [5,10), return [5,5) rather than null.
        if (range.getEnd().getValue() < this.start.getValue() || range.getStart().getValue() > this.end.getValue()) {
            return null;
        }

        result.start = new Endpoint(null, (Math.max(range.start.getValue(), this.start.getValue())),
                range.start.getValue() > this.start.getValue() ? range.start.isFixed()
                : this.start.getValue() > range.start.getValue() ? this.start.isFixed()
                : range.start.isFixed() || this.start.isFixed());

        result.end = new Endpoint(null, (Math.min(range.end.getValue(), this.end.getValue())),
                range.end.getValue() < this.end.getValue() ? range.end.isFixed()
                : this.end.getValue() < range.end.getValue() ? this.end.isFixed()
                : range.end.isFixed() || this.end.isFixed());

        return result;
    }

    /**
     * Shrinks the range to whole buckets: start rounds up and end rounds down unless already
     * aligned. With HOUR, [10:30,12:15] becomes [11:00,12:00) with the default half-open flags and
     * this granularity. Returns null when both round to the same value.
     */
    public DateRange align(Granularity granularity) {
        long startValue;
        long endValue;

        if (granularity.isAligned(this.start.getValue())) {
            startValue = this.start.getValue();
        } else {
            startValue = granularity.ceiling(this.start.getValue());
        }

        if (granularity.isAligned(this.end.getValue())) {
            endValue = this.end.getValue();
        } else {
            endValue = granularity.floor(this.end.getValue());
        }

        if (endValue == startValue) {
            return null;
        }
        return new DateRange(startValue, endValue, granularity);

    }

    /**
     * Subclasses whose bounds follow the current time override this to return false.
     */
    public boolean isFixed() {
        return true;
    }

}
