/*
 * Represents a fixed-length time bucket of count units, turned into milliseconds by toMillis.
 * Epoch times are floored, ceiled and tested for alignment by remainder arithmetic on that length.
 */
package com.dalnonex.common.util.time;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class Granularity implements Serializable {

    public static final Granularity MINUTE = new Granularity(TimeUnit.MINUTES);
    public static final Granularity HOUR = new Granularity(TimeUnit.HOURS);
    public static final Granularity DAY = new Granularity(TimeUnit.DAYS);
    private static final long serialVersionUID = 1L;

    public Granularity(TimeUnit unit) {
        this.count = 1;
        this.unit = unit;
    }

    public Granularity(long count, TimeUnit unit) {

        this.count = count;
        this.unit = unit;
    }

    private long count;
    private TimeUnit unit;

    public long toMillis() {
        return this.unit.toMillis(count);

    }

    public long floor(long time) {
        return time - time % toMillis();
    }

    /**
     * Unlike nextBoundary, an aligned time stays put. With HOUR, 7200000 stays 7200000 while
     * nextBoundary gives 10800000; 5400000 goes to 7200000 in both.
     */
    public long ceiling(long time) {
        long rem = time % toMillis();
        if (rem == 0) {
            return time;
        } else {
            return time + (toMillis() - rem);
        }
    }

    public long nextBoundary(long time) {
        long d = time % toMillis();
        return time + (toMillis() - d);
    }

    /**
     * Returns the half-open bucket holding time; an aligned time starts its own bucket. With HOUR,
     * both 3600000 and 5400000 give [3600000,7200000).
     */
    public DateRange toRange(long time) {
        long futureStart = floor(time);
        long futureEnd = ceiling(time);
        if (futureStart == futureEnd) {
            futureEnd = futureStart + toMillis();
        }
        return new DateRange(futureStart, futureEnd);
    }

    public static String unitSuffix(TimeUnit unit) {
        switch (unit) {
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

    public boolean isAligned(long value) {
        return value % toMillis() == 0;
    }

    /**
     * Prints e.g. 15m or 1d; units without a suffix print the count alone.
     */
    public String toString() {
        return "" + this.count + unitSuffix(this.unit);
    }

    public boolean sameAs(Granularity g) {
        return this.count == g.count && this.unit == g.unit;
    }

    /**
     * Built from unit and count, the same fields sameAs compares.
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
