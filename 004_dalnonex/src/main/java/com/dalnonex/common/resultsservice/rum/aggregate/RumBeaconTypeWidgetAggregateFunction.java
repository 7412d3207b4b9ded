/*
 * Groups rows by the beacon type key. The timer, computed percent field, percent-based field,
 * percentile and green and yellow upper limits are passed unchanged to
 * RumGreenYellowRedHistogramAggregateFunction, and all other behaviour comes from that class.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class RumBeaconTypeWidgetAggregateFunction
		extends
		RumGreenYellowRedHistogramAggregateFunction {
	private static final long serialVersionUID = 1L;

	public RumBeaconTypeWidgetAggregateFunction(final RumTimerDefinition timer, final String debugLabel,
			final RumDomainQuery.ComputedFields computedWidgetPercentResponseSeconds, final RumField percentBasedField, final int percentile,
			final Integer greenUpperLimit, final Integer yellowUpperLimit) {
		super(timer, debugLabel, computedWidgetPercentResponseSeconds, percentBasedField, percentile,
				greenUpperLimit, yellowUpperLimit);
	}

	public RumBeaconTypeWidgetAggregateFunction() {
		super();
	}

	@Override
	protected RumField getGroupbyField() {
		return RumSummaryField.beaconTypeKey;
	}
}
