package com.dalnonex.common.resultsservice.rum;

/**
 * Interface for collecting beacon counts by timer.
 */
public interface LoadCounters {
    /**
     * Return some count.
     */
    public int getCount();

    /**
     * Return count by timer; -1 to use default.
     */
    public int getCountAt(int timer);
}
