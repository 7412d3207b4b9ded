/*
 * Groups timer summary rows by RumSummaryField.abTestKey and otherwise reuses TimerAggregate's row
 * merging, share-of-total percentage and percentile columns unchanged. The five-argument
 * constructor passes the timer, label, percentage column, its source field and the percentile
 * straight through.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

final public class AbTestAggregate extends TimerAggregate {
    private static final long serialVersionUID = 1L;

    public AbTestAggregate(RumTimerDefinition timer, String label, RumDomainQuery.ComputedFields computedFields, RumField valueField, int percentile) {
        super(timer, label, computedFields, valueField, percentile);
    }

    public AbTestAggregate() {
        super();
    }

    @Override
    protected RumField getGroupbyField() {
        return RumSummaryField.abTestKey;
    }
}
