/*
 * Applies the green/yellow/red zone aggregation to rows grouped by the ISP key summary field.
 * Limit defaults and zone counting come from RumGreenYellowRedHistogramAggregateFunction.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class RumISPWidgetAggregateFunction extends RumGreenYellowRedHistogramAggregateFunction {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the single-timer form is offered, so no metrics list and no second computed field are
	 * passed.
	 */
	public RumISPWidgetAggregateFunction(RumTimerDefinition timer, String description,
			RumDomainQuery.ComputedFields field1, RumField totalField, int percentile, Integer greenUpperLimit, Integer yellowUpperLimit) {
		super(timer, description, field1, totalField, percentile, greenUpperLimit, yellowUpperLimit);
	}

	// Leave public for serialization
	public RumISPWidgetAggregateFunction() {
	}

	@Override
	protected RumField getGroupbyField() {
		return RumSummaryField.ispKey;
	}
}
