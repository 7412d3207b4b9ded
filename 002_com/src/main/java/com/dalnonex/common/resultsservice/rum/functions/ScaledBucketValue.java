/*
 * Writes in scaledBucketValue the sessions total of a bucket, scaled down in proportion when the
 * bucket spans more than 150 ms so wide buckets compare with narrow ones.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

/**
 * If a bucket is wider than 150 milliseconds, then the sessions total
 * is scaled to a width of 150ms.
 */
public class ScaledBucketValue extends QueryFunction {
    private static final long serialVersionUID = 1L;

    @Override
    protected void applyToBucket(final RecordMap entry) {
        final int start = entry.getInt(BucketColumn2.bucketStartTime);
        final int end = entry.getInt(BucketColumn2.bucketEndTime);
        int value = entry.getInt(BucketColumn2.sessionsTotal);
        // Buckets of 150 ms or less keep the raw total.
        if (end - start > 150) {
            // Integer arithmetic truncates: a 300 ms bucket with 45 sessions gives 150 * 45 / 300
            // = 22; the product 150 * value wraps once value exceeds Integer.MAX_VALUE / 150.
            value = 150 * value / (end - start);
        }
        entry.put(ResultMetric.scaledBucketValue, value);
    }

    @Override
    protected Attribute2[] getRequiredColumns() {
        return new Attribute2[] { BucketColumn2.bucketStartTime, BucketColumn2.bucketEndTime, BucketColumn2.sessionsTotal };
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.scaledBucketValue;
    }
}
