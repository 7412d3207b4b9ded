/*
 * Writes the bucket start time divided by 1000 as a double in bucketStartTimeInSeconds, so a start
 * time of 2250 becomes 2.25.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

/**
 * Converts a start time from milliseconds to seconds.
 */
public class BucketStartTimeSeconds extends QueryFunction {
    private static final long serialVersionUID = 1L;

    @Override
    protected void applyToBucket(final RecordMap entry) {
        // Division by 1000.0 keeps fractions, while integer division would turn 1500 into 1.
        final int value = entry.getInt(BucketColumn2.bucketStartTime);
        entry.put(ResultMetric.bucketStartTimeInSeconds, value / 1000.0);
    }

    @Override
    protected Attribute2[] getRequiredColumns() {
        return new Attribute2[] { BucketColumn2.bucketStartTime };
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.bucketStartTimeInSeconds;
    }
}
