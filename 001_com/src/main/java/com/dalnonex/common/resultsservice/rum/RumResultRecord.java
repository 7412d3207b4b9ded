/*
 * Abstract result record that extends RumBaseRecord with a page URL, segments, duration aggregates
 * and several parallel per-column statistics arrays. The stat arrays share one index space, given
 * by the INDEX constants, and are sized by RumTimerNames.MAP_CAPACITY. Custom timer totals live in
 * a separate array of ten. Each accessor reads or writes one slot by index, and an index outside
 * the array throws ArrayIndexOutOfBoundsException. copyFrom copies a same-class source into this
 * record's own arrays, while clone leaves both records sharing the same arrays.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Data structure to store query results.
 * 
 */
public abstract class RumResultRecord extends RumBaseRecord {

    // column indexes into the stat arrays of this class
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;
    public static final int INDEX_8 = 8;
    public static final int INDEX_9 = 9;
    public static final int INDEX_10 = 10;
    public static final int INDEX_11 = 11;
    public static final int INDEX_12 = 12;
    public static final int INDEX_13 = 13;
    public static final int INDEX_14 = 14;
    public static final int INDEX_15 = 15;
    public static final int INDEX_16 = 16;
    public static final int INDEX_17 = 17;
    /**
     * Negative, so it is never a valid array slot; passing it to any stat accessor throws.
     */
    public static final int NO_INDEX = -1;

    // the timer names plus one, plus 10 custom timer slots
    public static final short TOTAL_SLOTS = RumTimerNames.TIMER_NAMES_COUNT + 1 + 10;


    protected String pageUrl;
    /**
     * Held by reference: both copyFrom and clone share this array with the source.
     */
    protected Segment[] segments;

    protected long startTime;
    protected int count;
    protected long totalDuration;
    protected long maxDuration;

    protected int minimum;
    protected int maximum;

    // per-column stats, all indexed by the column indexes above
    protected int[] intStats = new int[RumTimerNames.MAP_CAPACITY];

    protected long[] longStats = new long[RumTimerNames.MAP_CAPACITY];

    protected long[] longStatTotals = new long[RumTimerNames.MAP_CAPACITY];

    protected int[] intStatTotals = new int[RumTimerNames.MAP_CAPACITY];
    protected int[] intStatCounts = new int[RumTimerNames.MAP_CAPACITY];

    /**
     * Ten slots, one per custom timer; copyFrom also copies exactly ten.
     */
    protected long[] customTimerTotals = new long[10];

    protected RumResultRecord() {
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public Segment[] getSegments() {
        return segments;
    }

    public void setSegments(Segment[] segments) {
        this.segments = segments;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getIntStatCount(int columnIndex) {
        return intStatCounts[columnIndex];
    }

    public int getIntStatTotal(int columnIndex) {
        return intStatTotals[columnIndex];
    }

    public long getLongStat(int columnIndex) {
        return longStats[columnIndex];
    }

    public long getLongStatTotal(int columnIndex) {
        return longStatTotals[columnIndex];
    }

    public int getIntStat(int columnIndex) {
        return intStats[columnIndex];
    }

    /**
     * Here columnIndex runs 0 to 9 into customTimerTotals, not into the shared column index space.
     */
    public long getCustomTimerTotal(int columnIndex) {
        return customTimerTotals[columnIndex];
    }

    public void setIntStatCount(int columnIndex, int value) {
        intStatCounts[columnIndex] = value;
    }

    public void setIntStatTotal(int columnIndex, int value) {
        intStatTotals[columnIndex] = value;
    }

    public void setLongStat(int columnIndex, long value) {
        longStats[columnIndex] = value;
    }

    public void setLongStatTotal(int columnIndex, long value) {
        longStatTotals[columnIndex] = value;
    }

    public void setIntStat(int columnIndex, int value) {
        intStats[columnIndex] = value;
    }

    public void setCustomTimerTotal(int columnIndex, long value) {
        customTimerTotals[columnIndex] = value;
    }

    @Override
    public void copyFrom(RumBaseRecord source) throws NullPointerException, IllegalArgumentException {
        // Rejects a null source or one of a different concrete class, so the cast below cannot
        // fail.
        super.validateCopySource(source);
        RumResultRecord abstractSource = (RumResultRecord) source;

        // Only the array reference is copied, so both records then share one Segment array.
        // pageUrl, label and time span keep this record's own values.
        this.segments = abstractSource.segments;

        this.timestamp = abstractSource.timestamp;

        this.maximum = abstractSource.maximum;
        this.minimum = abstractSource.minimum;
        this.totalDuration = abstractSource.totalDuration;
        this.maxDuration = abstractSource.maxDuration;
        this.count = abstractSource.count;
        this.startTime = abstractSource.startTime;

        // Copies element by element into this record's own arrays, so later changes to the
        // source's stats do not show here. Both sets of arrays must hold at least MAP_CAPACITY
        // entries, which the field initialisers give.
        for (int i = 0; i < RumTimerNames.MAP_CAPACITY; i++) {
            this.intStats[i] = abstractSource.intStats[i];
            this.longStats[i] = abstractSource.longStats[i];
            this.longStatTotals[i] = abstractSource.longStatTotals[i];
            this.intStatTotals[i] = abstractSource.intStatTotals[i];
            this.intStatCounts[i] = abstractSource.intStatCounts[i];
        }

        for (int i = 0; i < 10; i++) {
            this.customTimerTotals[i] = abstractSource.customTimerTotals[i];
        }
    }

    @Override
    public RumResultRecord clone() throws CloneNotSupportedException {
        // Shallow: the clone shares every stat array and the segments with the original, so a
        // setter called on one changes the other.
        return (RumResultRecord) super.clone();
    }

}
