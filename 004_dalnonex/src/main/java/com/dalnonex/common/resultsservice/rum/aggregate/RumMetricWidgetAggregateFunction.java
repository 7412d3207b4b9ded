/*
 * Applies the green/yellow/red histogram aggregation to rows grouped by a field chosen by the
 * caller, with any number of timers and metrics.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.util.List;

public class RumMetricWidgetAggregateFunction extends RumGreenYellowRedHistogramAggregateFunction {
	private static final long serialVersionUID = 1L;
	/**
	 * Returned as-is by getGroupbyField. It stays null after the serialization constructor or when
	 * no grouping is given.
	 */
	RumField m_grouping = null;

	public RumMetricWidgetAggregateFunction(List<RumTimerDefinition> timers, List<RumMetricDefinition> metrics, RumField grouping,
			String description, int percentile) {
		// Both limits are -1, so the parent computes bucket indices but never writes the zone
		// fields, because it requires both limits to be above zero.
		super(timers, metrics, description, null, null, null, percentile, -1, -1);
		m_grouping = grouping;
	}

	public RumMetricWidgetAggregateFunction(List<RumTimerDefinition> timers, List<RumMetricDefinition> metrics, RumField grouping,
			String description, RumDomainQuery.ComputedFields field1, RumDomainQuery.ComputedFields field2,
			RumField totalField, int percentile, Integer goodThreshold, Integer badThreshold) {
		// The good and bad thresholds become the green and yellow upper limits. A null threshold
		// takes the parent's default of 3000 or 5000.
		super(timers, metrics, description, field1, field2, totalField, percentile, goodThreshold, badThreshold);
		m_grouping = grouping;
	}

	// Leave public for serialization
	public RumMetricWidgetAggregateFunction() {
	}

	@Override
	protected RumQueryColumn getGroupbyField() {
		return m_grouping;
	}

}
