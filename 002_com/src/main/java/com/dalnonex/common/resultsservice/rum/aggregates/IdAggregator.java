/*
 * Aggregates the timer column per DimensionColumn.id, passing the optional result metric and count
 * column to the base so that it can compute each group's share of the total count.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.DimensionColumn;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.TimerType;

public final class IdAggregator extends Aggregator {

    private static final long serialVersionUID = 1L;

    public IdAggregator(TimerType column, String domainName,
			ResultMetric resultMetric, Attribute2 totalCountColumns) {
		super(column, domainName, resultMetric, totalCountColumns);
	}

	public IdAggregator() {
    }
    
	@Override
	protected Attribute2 getGroupingColumn() {
		return DimensionColumn.id;
	}

}
