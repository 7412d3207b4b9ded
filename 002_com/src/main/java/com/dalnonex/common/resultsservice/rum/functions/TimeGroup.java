/*
 * Writes in the timeGroup column the index of the fixed-size time slot a row's timestamp falls in,
 * counted from the query's from timestamp. groupsPerDay lets BucketAggregator size its per-day
 * arrays from the same slot size.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

/**
 * Computes the index of the time group, of the configured size, that the row's
 * timestamp falls in, counted from the from timestamp.
 */
public class TimeGroup extends QueryFunction {
    private static final long serialVersionUID = 1L;

    /**
     * Slot width in milliseconds; it must be non-zero, as both groupsPerDay and applyToBucket
     * divide by it.
     */
    private long groupSizeMillis;
    private Attribute2 timestampKey;

    public TimeGroup(final long groupSizeMillis, final Attribute2 timestampKey) {
        this.groupSizeMillis = groupSizeMillis;
        this.timestampKey = timestampKey;
    }

    /**
     * Returns the number of groups per day.
     *
     * @return the number of groups per day
     */
    public int groupsPerDay() {
        // A day is 86,400,000 ms, so 15-minute slots of 900,000 ms give 96 groups; the size is
        // cast to int before dividing.
        return 86400000 / (int) this.groupSizeMillis;
    }

    @Override
    protected void applyToBucket(final RecordMap entry) {
        final long from = getFromTimestamp();
        getCalendar();
        int timeGroup;
        if (entry != null && entry.get(this.timestampKey) != null) {
            final long ts = entry.getLong(this.timestampKey);
            final long timeDiffMillis = ts - from;
            // Division truncates toward zero: with slots of 900,000 ms, a timestamp 2,000,000 ms
            // after from is in group 2, and timestamps less than one slot before from also fall in
            // group 0.
            timeGroup = (int) (timeDiffMillis / this.groupSizeMillis);
        }
        else {
            // Rows without a timestamp are placed in the first group.
            timeGroup = 0;
        }
        // A null entry is skipped, so nothing is written.
        if (entry != null) {
            entry.put(ResultMetric.timeGroup, timeGroup);
        }
    }

    @Override
    protected FieldKey[] getRequiredColumns() {
        return new Attribute2[] { this.timestampKey };
    }

    @Override
    protected boolean isPostAggregate() {
        return true;
    }

    @Override
    protected boolean appliesToNewBucket() {
        return true;
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.timeGroup;
    }
}
