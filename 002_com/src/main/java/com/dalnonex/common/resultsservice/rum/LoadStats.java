/*
 * Accumulates beacon counts in three tallies (low, mid, high) and a fixed array of bins sized
 * RumTimerNames.MAP_CAPACITY, alongside total, min and max. Through the LoadCounters methods, the
 * low tally is the default count and a timer index selects a bin. The increment and add methods
 * return this so calls can be chained.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds beacon count quantities, including per-bin counts.
 */
public class LoadStats implements Cloneable, LoadCounters, Serializable {
    private static final long serialVersionUID = 1L;

    protected long total;


    protected int min;

    protected int max;
    protected int lowCount = 0, midCount = 0, highCount = 0;
    protected int[] bins = new int[RumTimerNames.MAP_CAPACITY];


    public LoadStats() {
    }

    public LoadStats(int _max) {
        super();
        setMax(_max);
    }

    /**
     * Total load.
     */
    public long getTotal() {
        return total;
    }

    public void setTotal(long _total) {
        total = _total;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int _min) {
        min = _min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int _max) {
        max = _max;
    }

    public int getLowCount() {
        return lowCount;
    }

    public void setLowCount(int _lowCount) {
        lowCount = _lowCount;
    }

    /**
     * Returns true as soon as any tally or bin is positive; tallies or bins set to negative values
     * count as no data.
     */
    public boolean hasData() {
        if (getHighCount() > 0 || getLowCount() > 0 || getMidCount() > 0) {
            return true;
        }
        for (int i = 0; i < RumTimerNames.MAP_CAPACITY; i++) {
            if (bins[i] > 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Primary count.
     */
    public int getCount() {
        // The default count is the low tally alone, not total and not a sum of the tallies.
        return getLowCount();
    }

    public LoadStats incrementLow() {
        lowCount++;
        return this;
    }


    public int getMidCount() {
        return midCount;
    }

    public void setMidCount(int _midCount) {
        midCount = _midCount;
    }

    public LoadStats addMid(int _count) {
        midCount += _count;
        return this;
    }


    public int getHighCount() {
        return highCount;
    }

    public void setHighCount(int _highCount) {
        highCount = _highCount;
    }

    public LoadStats incrementHigh() {
        highCount++;
        return this;
    }


    /**
     * Individual histogram bins.
     */
    public void setBin(int _bin, int _value) {
        // An index outside 0 to MAP_CAPACITY-1 throws ArrayIndexOutOfBoundsException, here and in
        // getBin and getCountAt.
        bins[_bin] = _value;
    }

    public int getBin(int _bin) {
        return bins[_bin];
    }


    public int getCountAt(int _timer) {
        // -1 selects the low tally; any other value, even another negative, is used as a bin
        // index. E.g. after two incrementLow calls, getCountAt(-1) returns 2.
        if (_timer == -1) {
            return getCount();
        } else {
            return getBin(_timer);
        }
    }


    /**
     * Compares max, the three tallies and the bin contents, ignoring total and min. hashCode uses
     * the same fields, so the two stay consistent.
     */
    public boolean equals(Object _other) {
        if (!(_other instanceof LoadStats)) {
            return false;
        }

        LoadStats otherLoadStats = (LoadStats) _other;
        return
                max == otherLoadStats.max &&
                        lowCount == otherLoadStats.lowCount &&
                        midCount == otherLoadStats.midCount &&
                        highCount == otherLoadStats.highCount &&
                        Arrays.equals(bins, otherLoadStats.bins);
    }

    public int hashCode() {
        int result = max;
        result = 31 * result + lowCount;
        result = 31 * result + midCount;
        result = 31 * result + highCount;
        result = 31 * result + Arrays.hashCode(bins);
        return result;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the bins array and setBin on
     * either one changes both.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
