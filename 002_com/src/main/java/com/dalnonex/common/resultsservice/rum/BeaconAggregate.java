/*
 * Holds aggregated beacon statistics for one page group as a RumRecord: scalar totals, parallel
 * per-slot arrays of medians, sums, sums of squares, minimums and maximums, and a separate array
 * of custom metric values. The slot accessors index those arrays directly. A slot must lie from 0
 * to RumTimerNames.MAP_CAPACITY - 1, and a custom metric index must be below
 * RumTimerNames.CUSTOM_METRIC_COUNT, or an ArrayIndexOutOfBoundsException follows. copyFrom
 * overwrites one aggregate with another of exactly the same class.
 */
package com.dalnonex.common.resultsservice.rum;

public abstract class
        BeaconAggregate
        extends RumRecord
{
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;
    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;
    public static final int SLOT_10 = 10;
    public static final int SLOT_11 = 11;
    public static final int SLOT_12 = 12;
    public static final int SLOT_13 = 13;
    public static final int SLOT_14 = 14;
    public static final int SLOT_15 = 15;
    public static final int SLOT_16 = 16;
    /**
     * SLOT_17 is one past SLOT_16, which makes 18 consecutive slot numbers starting at 0.
     */
    public static final int SLOT_17 = SLOT_16 + 1;
    /**
     * -1 is never a valid array index, so passing NO_SLOT to any slot accessor throws.
     */
    public static final int NO_SLOT = -1;
    public static final short SLOT_LIMIT = (short)(RumTimerNames.TIMER_NAME_COUNT+1+10);

    protected String pageGroup;
    protected LoadStats[] entries;
    protected long timestamp;
    protected int abTest;
    protected long beaconTotal;
    protected long pageLoadTimeSum;
    protected int serialNumber;
    protected int pageViews;

    /**
     * All five per-slot arrays have the MAP_CAPACITY length, and copyFrom relies on this when it
     * walks them with one index.
     */
    protected int[] medians = new int[RumTimerNames.MAP_CAPACITY];
    protected long[] sums = new long[RumTimerNames.MAP_CAPACITY];
    protected long[] sumSquares = new long[RumTimerNames.MAP_CAPACITY];
    protected int[] minimums = new int[RumTimerNames.MAP_CAPACITY];
    protected int[] maximums = new int[RumTimerNames.MAP_CAPACITY];
    protected long[] customMetrics = new long[RumTimerNames.CUSTOM_METRIC_COUNT];

    protected BeaconAggregate() { };
    public String getPageGroup() { return this.pageGroup; }
    public void setPageGroup( String v ) { this.pageGroup = v; }
    public LoadStats[] getEntries() { return this.entries; }
    public void setEntries( LoadStats[] l ) { this.entries = l; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp( long v ) { this.timestamp = v; }
    public int getAbTest() { return this.abTest; }
    public void setAbTest( int v ) { this.abTest = v; }
    public long getBeaconTotal() { return this.beaconTotal; }
    public void setBeaconTotal( long v ) { this.beaconTotal = v; }
    public long getPageLoadTimeSum() { return this.pageLoadTimeSum; }
    public void setPageLoadTimeSum( long v ) { this.pageLoadTimeSum = v; }
    public int getSerialNumber() { return serialNumber; }
    public void setSerialNumber( int v ) { this.serialNumber = v; }
    public int getPageViews() { return this.pageViews; }
    public void setPageViews( int v ) { this.pageViews = v; }

    public int getMaximum( int i ) { return this.maximums[i]; }
    public int getMinimum( int i ) { return this.minimums[i]; }
    public long getSum( int i ) { return this.sums[i]; }
    public long getSumSquare( final int i ) { return this.sumSquares[i]; }
    public int getMedian( final int i ) { return this.medians[i]; }
    public long getCustomMetric(int i) { return this.customMetrics[i]; }

    public void setMaximum( int slot, int v ) { this.maximums[slot] = v; }
    public void setMinimum( int slot, int v ) { this.minimums[slot] = v; }
    public void setSum( int slot, long v ) { this.sums[slot] = v; }
    public void setSumSquare( final int slot, long v ) { this.sumSquares[slot] = v; }
    public void setMedian( int slot, int v ) { this.medians[slot] = v; }
    public void setCustomMetric(int slot, long s) { this.customMetrics[slot] = s; }

    @Override
    public void copyFrom(RumRecord source) throws NullPointerException, IllegalArgumentException
    {
        // Throws before any field changes if source is null or of another class, so the cast below
        // cannot fail.
        super.validateCopySource(source);
        BeaconAggregate bs = (BeaconAggregate)source;

        // Shares the source's entries array rather than copying it, so element changes made
        // through either aggregate show in both.
        this.entries = bs.entries;
        // pageGroup, the record name and the version are not copied and keep this object's values.
        this.recordId = bs.recordId;
        this.pageViews = bs.pageViews;
        this.serialNumber = bs.serialNumber;
        this.beaconTotal = bs.beaconTotal;
        this.pageLoadTimeSum = bs.pageLoadTimeSum;
        this.abTest = bs.abTest;
        this.timestamp = bs.timestamp;

        // Copies element by element into this object's own arrays, so, unlike entries, these stay
        // independent of the source.
        for( int slot = 0; slot < RumTimerNames.MAP_CAPACITY; slot++ )
        {
            this.medians[slot] = bs.medians[slot];
            this.sums[slot] = bs.sums[slot];
            this.sumSquares[slot] = bs.sumSquares[slot];
            this.minimums[slot] = bs.minimums[slot];
            this.maximums[slot] = bs.maximums[slot];
        }

        for (int i = 0; i < RumTimerNames.CUSTOM_METRIC_COUNT ; i++)
            this.customMetrics[i] = bs.customMetrics[i];
    }
}// class BeaconAggregate
