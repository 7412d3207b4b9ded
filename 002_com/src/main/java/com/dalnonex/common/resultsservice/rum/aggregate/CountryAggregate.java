/*
 * Groups timer summary rows by RumSummaryField.country and otherwise keeps TimerAggregate's row
 * merging, share-of-total percentage and percentile columns as they are. The five-argument
 * constructor passes the timer, label, percentage column, value field and percentile straight
 * through.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

final public class CountryAggregate extends TimerAggregate {
    private static final long serialVersionUID = 1L;

    public CountryAggregate(RumTimerDefinition timer, String label, RumDomainQuery.ComputedFields computedFields, RumField valueField, int percentile) {
        super(timer, label, computedFields, valueField, percentile);
    }

    public CountryAggregate() {
        super();
    }

    @Override
    protected RumField getGroupbyField() {
        return RumSummaryField.country;
    }
}
