/*
 * Groups rows by user agent key and sums one timer's total field across each group. The first row
 * of a group becomes the group row, and each later row adds its total and serial numbers into it.
 * preProcess() stores the owning query in the query field before aggregation.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class SummaryTotalAggregate extends RumDomainQuery.AggregateFunction {
	private static final long serialVersionUID = 1L;

	protected RumTimerDefinition timer;
	protected RumDomainQuery query;
	
	public SummaryTotalAggregate(RumTimerDefinition timer) {
		this.timer = timer;
	}

	public SummaryTotalAggregate() { 
	}

	@Override
	protected RumField getGroupbyField() { 
		return RumSummaryField.userAgentKey; 
	}
	
	@Override
	protected void preProcess() {
		this.query = getQuery();
	}
	
	@Override
	protected RumResultRow aggregate(RumResultRow group, RumResultRow item) {		
		// The first row is kept as the group row as is, with its own total.
		if (group == null)
			return item;

		if (null != item) {
			aggregateSerialNumbers(group, item, RumSummaryField.serialNumber);
			// Sums the field from both rows through the base-class helper and writes the sum onto
			// the group row, e.g. 12 and 8 give 20.
			int total = getFieldsIntSum(group, item, timer.summaryTotalField);
			group.setValue(timer.summaryTotalField, total);
		}
		
		return group;
	}

	@Override
	public String getSignature() {
		StringBuilder s = new StringBuilder();
		
		s.append(this.getClass().getSimpleName());
		// The signature names the summed field by its toString, so aggregates over different
		// timers differ.
		s.append(":"+this.timer.summaryTotalField);
		
		return s.toString();
	}
	
}
