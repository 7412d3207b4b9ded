/*
 * Adds the nil column to each row with a null value and needs no input columns.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

/**
 * Adds a null value column.
 */
public class NullValue extends QueryFunction {
    private static final long serialVersionUID = 1L;

    @Override
    protected void applyToBucket(final RecordMap entry) {
        entry.put(ResultMetric.nil, null);
    }

    @Override
    protected Attribute2[] getRequiredColumns() {
        // Returns null rather than an empty array to report that no columns are needed.
        return null;
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.nil;
    }
}
