/*
 * Writes the bucket end time divided by 1000 as a double in bucketEndTimeInSeconds, so an end time
 * of 1500 becomes 1.5.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

/**
 * Converts an end time from milliseconds to seconds.
 */
public class BucketEndTimeSeconds extends QueryFunction {
    private static final long serialVersionUID = 1L;

    @Override
    protected void applyToBucket(final RecordMap entry) {
        // The end time is read as an int, so it must fit in int range; the later division by
        // 1000.0 keeps the fraction.
        final int value = entry.getInt(BucketColumn2.bucketEndTime);
        entry.put(ResultMetric.bucketEndTimeInSeconds, value / 1000.0);
    }

    @Override
    protected Attribute2[] getRequiredColumns() {
        return new Attribute2[] { BucketColumn2.bucketEndTime };
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.bucketEndTimeInSeconds;
    }
}
