/*
 * Groups rows by the field given at construction and sums one summary field across each group as
 * an int, merging serial numbers as well. The first row of a group is used as the starting
 * aggregate. Rows whose summary value is null leave the aggregate unchanged.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;

public final class RumBreakdownWidgetAggregateFunction
		extends
		RumDomainQuery.AggregateFunction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Summed field; its values must be scalar numbers, not maps or arrays.
	 */
	private RumSummaryField summaryDefinition;
	private RumField groupByField;

	public RumBreakdownWidgetAggregateFunction(final RumSummaryField def, final RumField groupByField) {
		this.summaryDefinition = def;
		this.groupByField = groupByField;
	}

	public RumBreakdownWidgetAggregateFunction() {
	}

	@Override
	protected RumField getGroupbyField() {
		return this.groupByField;
	}

	@Override
	protected RumResultRow aggregate(
			final RumResultRow aggregateResult,
			final RumResultRow inputRow, final Object groupByValue) {
		// The first row is returned as the starting aggregate; a null input row later leaves it
		// unchanged.
		if (null == aggregateResult) return inputRow;
		if (null != inputRow) {
			aggregateSerialNumbers(aggregateResult, inputRow, RumSummaryField.serialNumber);
			if (null != inputRow.getValue(this.summaryDefinition)) {
				// Get the sum and save it
				// User must make sure they have a valid field (i.e. no maps or
				// arrays)
				final int sum = getFieldsIntSum(aggregateResult, inputRow, this.summaryDefinition);
				aggregateResult.setValue(this.summaryDefinition, sum);
			}
		}
		return aggregateResult;
	}

	@Override
	public String getSignature() {
		final StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getSimpleName());
		// The signature combines the class name with the summed field only.
		builder.append(":" + this.summaryDefinition);
		return builder.toString();
	}
}
