/*
 * Holds aggregated beacon measurements tagged with a page group: a bucket array, page-load totals
 * and extremes, per-timer count, sum, sum-of-squares, min and max arrays, and ten custom metrics,
 * all read and written through plain accessors. copyMetrics overwrites every metric from another
 * instance of this type, leaving the page group alone. clone returns a copy whose primitive arrays
 * are independent. Both leave the bucket array shared.
 */
package com.dalnonex.common.resultsservice.rum;

/**
* RumBeaconsValueBase is the base object that stores beacon metrics: page load times, timers and custom metrics.
*/
public abstract class RumBeaconsValueBase extends RumTemplatable
{
    /**
     * The constants below take the distinct values 0 to 17 in order, while T_DONE is -1, outside
     * that range, so it cannot clash with any of them.
     */
    public static final int TIME_DNS = 0;
    public static final int TIME_TCP = 1;
    public static final int TIME_SSL = 2;
    public static final int TIME_RESPONSE_FB = 3;
    public static final int T_PAGE_TIME = 4;
    public static final int TIME_DOM_LOADING = 5;
    public static final int TIME_DOM_READY = 6;
    public static final int CUSTOM_TIMER0 = 7;
    public static final int CUSTOM_TIMER1 = 8;
    public static final int CUSTOM_TIMER2 = 9;
    public static final int CUSTOM_TIMER3 = 10;
    public static final int CUSTOM_TIMER4 = 11;
    public static final int CUSTOM_TIMER5 = 12;
    public static final int CUSTOM_TIMER6 = 13;
    public static final int CUSTOM_TIMER7 = 14;
    public static final int CUSTOM_TIMER8 = 15;
    public static final int CUSTOM_TIMER9 = 16;
    public static final int PAGE_LOAD_TIME = 17;
    public static final int T_DONE = -1;

    /**
     * Adds RumTimer.NSTANDARD_TIMERS, one, and ten, then narrows the sum to short, so the total
     * must stay below 32768.
     */
    public static final short TIMER_COUNT = (short)(RumTimer.NSTANDARD_TIMERS + 1 + 10);

    protected String m_pageGroup;
    /**
     * Only the reference is held: the setter, copyMetrics and clone all leave the array shared, so
     * a change made through one object shows in the other.
     */
    protected RumBeaconBucket[] m_beaconBuckets;
    protected long m_totalPageViews;
    protected int m_totalBeaconsDelta;
    protected long m_sumPageLoadTimeDelta;
    /**
     * Sums are long while min and max are int because squares outgrow int fast: one value of 60000
     * squares to 3,600,000,000, above Integer.MAX_VALUE of 2,147,483,647.
     */
    protected long m_sumSquarePageLoadTimeDelta;
    protected int m_pageLoadTimeMin;
    protected int m_pageLoadTimeMax;
    /**
     * Each per-timer array has RumTimer.NTIMERS slots indexed by timer number; from count, sum and
     * sum of squares the mean is sum/count and variance is sumOfSquares/count minus mean squared,
     * e.g. values 2 and 4 give mean 3 and variance 10-9=1.
     */
    protected int[] m_customTimersCount = new int[RumTimer.NTIMERS];
    protected long[] m_customTimersSum = new long[RumTimer.NTIMERS];
    protected long[] m_customTimersSumOfSquares = new long[RumTimer.NTIMERS];
    protected int[] m_customTimersMin = new int[RumTimer.NTIMERS];
    protected int[] m_customTimersMax = new int[RumTimer.NTIMERS];
    protected long[] m_customMetrics = new long[10];

    protected RumBeaconsValueBase()
    {
    }

    public String getPageGroup()
    {
        return m_pageGroup;
    }

    public void setPageGroup(String pageGroup)
    {
        this.m_pageGroup = pageGroup;
    }

    public RumBeaconBucket[] getBeaconBuckets()
    {
        return m_beaconBuckets;
    }

    public void setBeaconBuckets(RumBeaconBucket[] beaconsBuckets)
    {
        this.m_beaconBuckets = beaconsBuckets;
    }

    public long getPageViews()
    {
        return m_totalPageViews;
    }

    public void setPageViews(long pageviews)
    {
        this.m_totalPageViews = pageviews;
    }

    public int getTotalBeaconsDelta()
    {
        return m_totalBeaconsDelta;
    }

    public void setTotalBeaconsDelta(int delta)
    {
        this.m_totalBeaconsDelta = delta;
    }

    public long getSumPageLoadTimeDelta()
    {
        return m_sumPageLoadTimeDelta;
    }

    public void setSumPageLoadTimeDelta(long delta)
    {
        this.m_sumPageLoadTimeDelta = delta;
    }

    public long getSumSquarePageLoadTimeDelta()
    {
        return m_sumSquarePageLoadTimeDelta;
    }

    public void setSumSquarePageLoadTimeDelta(long delta)
    {
        this.m_sumSquarePageLoadTimeDelta = delta;
    }

    public int getPageLoadTimeMin()
    {
        return m_pageLoadTimeMin;
    }

    public void setPageLoadTimeMin(int min)
    {
        this.m_pageLoadTimeMin = min;
    }

    public int getPageLoadTimeMax()
    {
        return m_pageLoadTimeMax;
    }

    public void setPageLoadTimeMax(int max)
    {
        this.m_pageLoadTimeMax = max;
    }

    /**
     * Accessors index the arrays directly, so a timer outside 0 to NTIMERS-1, or a custom metric
     * index outside 0 to 9, throws ArrayIndexOutOfBoundsException.
     */
    public int getTimerMax(int timer) { return m_customTimersMax[timer]; }

    public int getTimerMin(int timer) { return m_customTimersMin[timer]; }

    public long getTimerSum(int timer) { return m_customTimersSum[timer]; }

    public long getTimerSumOfSquares(int timer) { return m_customTimersSumOfSquares[timer]; }

    public int getTimerCount(int timer) { return m_customTimersCount[timer]; }

    public long getCustomMetric(int index) { return m_customMetrics[index]; }

    public void setTimerMax(int timer, int max) { m_customTimersMax[timer] = max; }

    public void setTimerMin(int timer, int min) { m_customTimersMin[timer] = min; }

    public void setTimerSum(int timer, long sum) { m_customTimersSum[timer] = sum; }

    public void setTimerSumOfSquares(int timer, long sumOfSquares) { m_customTimersSumOfSquares[timer] = sumOfSquares; }

    public void setTimerCount(int timer, int count) { m_customTimersCount[timer] = count; }

    public void setCustomMetric(int index, long value) { m_customMetrics[index] = value; }

    public void copyMetrics(RumTemplatable value) throws NullPointerException, IllegalArgumentException
    {
        super.copyMetricsPreCheck(value);
        // This cast throws ClassCastException for any value that is not a RumBeaconsValueBase.
        RumBeaconsValueBase beaconsValue = (RumBeaconsValueBase)value;
        // The bucket array is taken by reference, but the loops below fill this object's own timer
        // and metric arrays element by element.
        this.m_beaconBuckets = beaconsValue.m_beaconBuckets;
        setDate(beaconsValue.getDate());
        this.m_pageLoadTimeMax = beaconsValue.m_pageLoadTimeMax;
        this.m_pageLoadTimeMin = beaconsValue.m_pageLoadTimeMin;
        this.m_sumPageLoadTimeDelta = beaconsValue.m_sumPageLoadTimeDelta;
        this.m_sumSquarePageLoadTimeDelta = beaconsValue.m_sumSquarePageLoadTimeDelta;
        this.m_totalBeaconsDelta = beaconsValue.m_totalBeaconsDelta;
        this.m_totalPageViews = beaconsValue.m_totalPageViews;

        for(int i = 0; i < RumTimer.NTIMERS; i++)
        {
            this.m_customTimersCount[i] = beaconsValue.m_customTimersCount[i];
            this.m_customTimersSum[i] = beaconsValue.m_customTimersSum[i];
            this.m_customTimersSumOfSquares[i] = beaconsValue.m_customTimersSumOfSquares[i];
            this.m_customTimersMin[i] = beaconsValue.m_customTimersMin[i];
            this.m_customTimersMax[i] = beaconsValue.m_customTimersMax[i];
        }

        for(int i = 0; i < 10; i++)
        {
            this.m_customMetrics[i] = beaconsValue.m_customMetrics[i];
        }
    }

    public RumBeaconsValueBase clone() throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly, so each primitive array is cloned again; otherwise
        // setter calls on the copy would change the original.
        RumBeaconsValueBase copy = (RumBeaconsValueBase)super.clone();
        copy.m_customTimersCount = m_customTimersCount.clone();
        copy.m_customTimersSum = m_customTimersSum.clone();
        copy.m_customTimersSumOfSquares = m_customTimersSumOfSquares.clone();
        copy.m_customTimersMin = m_customTimersMin.clone();
        copy.m_customTimersMax = m_customTimersMax.clone();
        copy.m_customMetrics = m_customMetrics.clone();
        return copy;
    }
}
