/*
 * Applies the TimerAggregator behaviour, built from a timer, domain name, result column and key,
 * to records grouped by the named id dimension.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.NamedDimension;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.TimerType;

public final class IdAggregate extends TimerAggregator {
    private static final long serialVersionUID = 1L;

    public IdAggregate(TimerType timer, String domainName, RumAggregationQuery.ResultMetric column, Attribute2 key) {
        super(timer, domainName, column, key);
    }

    public IdAggregate() {
        super();
    }

    @Override
    protected Attribute2 getGroupingColumn() {
        return NamedDimension.id;
    }
}
