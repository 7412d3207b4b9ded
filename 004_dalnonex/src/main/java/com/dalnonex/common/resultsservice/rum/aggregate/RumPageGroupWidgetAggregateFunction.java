package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

/**
 * Custom implementation for pcploadtime widgets with an x-axis of pages.
 */
public final class RumPageGroupWidgetAggregateFunction extends RumGreenYellowRedHistogramAggregateFunction {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param timer
	 * @param label
	 * @param percent
	 * @param sum
	 * @param percentile
	 * @param activeGreenLoadTimePoint
	 * @param activeYellowLoadTimePoint
	 */
	public RumPageGroupWidgetAggregateFunction(RumTimerDefinition timer, String label, RumDomainQuery.ComputedFields percent,
			RumField sum, int percentile, Integer activeGreenLoadTimePoint, Integer activeYellowLoadTimePoint) {
		super(timer, label, percent, sum, percentile, activeGreenLoadTimePoint, activeYellowLoadTimePoint);
	}

	public RumPageGroupWidgetAggregateFunction() {
	}

	/**
	 * Page Grouping field for display.
	 *
	 * @return grouping field
	 */
	@Override
	protected RumField getGroupbyField() {
		// Groups by page group key, so each x-axis point is one page group. Everything else about
		// the buckets comes from the parent.
		return RumSummaryField.pageGroupKey;
	}
}
