/*
 * Aggregates the timer column grouped on VersionedDimension.id; the result metric and count column
 * passed in let the base compute each group's share of the total count.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.TimerType;
import com.dalnonex.common.resultsservice.rum.VersionedDimension;

public final class KeyedIdAggregator extends Aggregator {

    private static final long serialVersionUID = 1L;

    public KeyedIdAggregator(TimerType column, String domainName,
			ResultMetric resultMetric, Attribute2 totalCountColumns) {
		super(column, domainName, resultMetric, totalCountColumns);
	}

	public KeyedIdAggregator() {
    }
    
	@Override
	protected Attribute2 getGroupingColumn() {
		return VersionedDimension.id;
	}

}
