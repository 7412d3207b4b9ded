/*
 * Computes a 95% margin of error for the mean from three sums held in the row: the count, the sum
 * of values and the sum of squared values. The result goes into the moe column; an empty row or a
 * zero count gives 0.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;

/**
 * Computes a Margin of Error based on a number of different sum values.
 * Defaults to a 95% confidence level.
 */
public class MarginOfError extends QueryFunction {
    private static final long serialVersionUID = 1L;

    /**
     * Order matters: index 0 is the count, 1 the sum and 2 the sum of squares.
     */
    protected FieldKey[] sumKeys;

    public MarginOfError() {
        this.sumKeys = new Attribute2[] { RumMetricColumn.beaconTotal, RumMetricColumn.pageLoadTimeSum, RumMetricColumn.pageLoadTimeSumSq };
    }

    @Override
    protected void applyToBucket(final RecordMap entry) {
        double value;
        if (entry.size() == 0) {
            value = 0.0;
        }
        else {
            // Each missing sum is treated as 0.
            final double count = (entry.get(this.sumKeys[0]) == null) ? 0.0 : ((double)entry.getDouble(this.sumKeys[0]));
            final double sum = (entry.get(this.sumKeys[1]) == null) ? 0.0 : ((double)entry.getDouble(this.sumKeys[1]));
            final double sqSum = (entry.get(this.sumKeys[2]) == null) ? 0.0 : ((double)entry.getDouble(this.sumKeys[2]));
            // This is the standard deviation, sqrt(sumSq/count - mean squared); abs keeps the
            // square root's argument non-negative. For count 4, sum 8 and sum of squares 20 it is
            // sqrt((80 - 64) / 16) = 1, so the margin below is 1.96 * 1 / 2 = 0.98.
            final double variance = Math.sqrt(Math.abs((count * sqSum - sum * sum) / (count * count)));
            // A zero count makes the line above NaN, so the result is forced to 0 instead.
            if (count == 0.0) {
                value = 0.0;
            }
            else {
                value = 1.96 * variance / Math.sqrt(count);
            }
        }
        entry.put(ResultMetric.moe, value);
    }

    @Override
    public FieldKey[] getRequiredColumns() {
        return this.sumKeys;
    }

    public void setSumKeys(final FieldKey[] keys) {
        this.sumKeys = keys;
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.moe;
    }
}
