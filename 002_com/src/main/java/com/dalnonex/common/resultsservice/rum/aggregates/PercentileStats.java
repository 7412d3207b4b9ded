/*
 * Computes the median, 95th and 98th percentile from the merged histogram of each timer column,
 * using the grouping and merging inherited from TimerAggregator. Results go to the shared median,
 * p95 and p98 result metrics rather than to per-timer metrics.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.TimerType;

public final class PercentileStats extends TimerAggregator {
    private static final long serialVersionUID = 1L;

    public PercentileStats(TimerType timer, String domainName) {
        super(timer, domainName);
    }

    public PercentileStats() {}

    @Override
    protected RecordMap postProcess(RecordMap records, int value)
    {
        for(TimerType val : columns)
        {
            Integer total = (Integer)records.getField(val.totalStats);
            // A zero or missing total skips the timer, which also keeps a zero count from reaching
            // getPercentileFromCounts.
            if (total == null || total == 0) {
                continue;
            }
            int[] buckets = (int[]) records.getField(val.histogramStats);
            int median = 0,
                percentile95 = 0,
                percentile98 = 0;
            // An absent or empty histogram writes 0 for all three percentiles. Min and max are
            // read only when a histogram exists, so they need not be present otherwise.
            if (buckets != null && buckets.length != 0) {
                int min = records.getInt(val.minStats);
                int max = records.getInt(val.maxStats);
                median = Percentiles.getPercentileFromCounts(this.getDomainName(), 50.0F, buckets, total, min, max);
                percentile95 = Percentiles.getPercentileFromCounts(this.getDomainName(), 95.0F, buckets, total, min, max);
                percentile98 = Percentiles.getPercentileFromCounts(this.getDomainName(), 98.0F, buckets, total, min, max);
            }
            records.setField(RumAggregationQuery.ResultMetric.median, Integer.valueOf(median));
            records.setField(RumAggregationQuery.ResultMetric.p95, Integer.valueOf(percentile95));
            records.setField(RumAggregationQuery.ResultMetric.p98, Integer.valueOf(percentile98));
        }
        return records;
    }
}
