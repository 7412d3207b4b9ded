/*
 * Writes the value of the first timing column divided by 1000 into medianInSeconds, treating a
 * missing value as 0.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

/**
 * Converts some timing metrics to seconds.
 */
public class MedianSeconds extends QueryFunction {
    private static final long serialVersionUID = 1L;

    /**
     * Only the first key is read when converting; the whole array is reported as required columns.
     */
    private Attribute2[] timingKeys;

    public MedianSeconds(final Attribute2 timingKey) {
        this.timingKeys = new Attribute2[] { timingKey };
    }

    /**
     * Leaves timingKeys null, so setTimingKeys must be called before applyToBucket runs.
     */
    public MedianSeconds() {
    }

    @Override
    protected void applyToBucket(final RecordMap entry) {
        double seconds;
        // A missing timing gives 0 seconds; otherwise 2350 becomes 2.35.
        if (entry.get(this.timingKeys[0]) == null) {
            seconds = 0.0;
        }
        else {
            final double time = entry.getDouble(this.timingKeys[0]);
            seconds = time / 1000.0;
        }
        entry.put(ResultMetric.medianInSeconds, seconds);
    }

    @Override
    protected Attribute2[] getRequiredColumns() {
        return this.timingKeys;
    }

    protected void setTimingKeys(final Attribute2[] keys) {
        this.timingKeys = keys;
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.medianInSeconds;
    }
}
