/*
 * Groups domain statistics rows by domain id and sums each configured field as a long, merging
 * serial numbers as well. The first row of a group is returned as the starting aggregate, and
 * later rows are added into it.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumDomainStatisticsField;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public final class RumDomainStatisticsAggregateFunction
extends
RumDomainQuery.AggregateFunction {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields summed for every row after the first in a group.
	 */
	private final RumDomainStatisticsField[] fields;

	public RumDomainStatisticsAggregateFunction() {
		this.fields = null;
	}

	public RumDomainStatisticsAggregateFunction(final RumDomainStatisticsField[] fields) {
		this.fields = fields;
	}

	@Override
	protected RumField getGroupbyField() {
		return RumDomainStatisticsField.domainId;
	}

	@Override
	public String getSignature() {
		// The signature is the class name alone, whatever fields are configured.
		return this.getClass().getSimpleName();
	}

	@Override
	protected RumResultRow aggregate(final RumResultRow aggregateResult, final RumResultRow inputRow, final Object groupByValue) {
		if (null == aggregateResult) return inputRow;
		aggregateSerialNumbers(aggregateResult, inputRow, RumDomainStatisticsField.serialNumber);
		// Each configured field is replaced by the long sum of its aggregate and input values.
		for (int f = 0; f < this.fields.length; f++) {
			aggregateResult.setValue(this.fields[f], getFieldsLongSum(aggregateResult, inputRow, this.fields[f]));
		}
		return aggregateResult;
	}
}
