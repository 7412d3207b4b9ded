/*
 * Merges rows that share a value of a query function's output field. For one timer, it sums the
 * total counts and combines the serial numbers. The base class calls aggregate with the running
 * output row and each new row, and the first row of a group becomes the running row. The signature
 * is the class name plus the timer id. Grouping by timestampDate adds a day sort.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.util.ArrayList;
import java.util.List;

public final class RumMeasurementsWidgetAggregateFunction extends RumDomainQuery.AggregateFunction {
	private static final long serialVersionUID = 1L;
	/** @serial */
	private RumDomainQuery.Function groupByFunction;
	/** @serial */
	private RumTimerDefinition timerDefinition;
	
	public RumMeasurementsWidgetAggregateFunction(RumDomainQuery.Function groupByFunction, RumTimerDefinition timerDefinition) {
		this.groupByFunction = groupByFunction;
		this.timerDefinition = timerDefinition;
		// getGroupbyField reads groupByFunction, so the function must be assigned before this
		// check runs.
		if (getGroupbyField().equals(RumDomainQuery.ComputedFields.timestampDate)) {
			setCustomSort(new RumDayCustomSort(getGroupbyField()));
		}
	}
	
	public RumMeasurementsWidgetAggregateFunction() {
		// for serialization
	}
	
	@Override
	public String getSignature() {
		List<String> list = new ArrayList<String>();
		list.add(getClass().getSimpleName());
		list.add("Timer:" + timerDefinition.id);
		return Joiner.on("|").skipNulls().join(list);
	}
	
	@Override
	protected RumQueryColumn getGroupbyField() {
		return groupByFunction.getOutputField();
	}
	
	@Override
	protected RumResultRow aggregate(RumResultRow lastOutputRow, RumResultRow currentRow, Object groupByValue) {
		if(lastOutputRow == null){
			// first row
			return currentRow;  
		}
		RumSummaryField serialNumberField = RumSummaryField.serialNumber;
		aggregateSerialNumbers(lastOutputRow, currentRow, serialNumberField);
		// Three cases when merging totals. If both are present, they are summed. If only the
		// current row has one, it is copied over. If the current total is missing, the running
		// total is kept. Example: last 3 and current missing stays 3, while last missing and
		// current 4 gives 4.
		Integer last = (Integer)lastOutputRow.getValue(timerDefinition.summaryTotalField);
		Integer current = (Integer)currentRow.getValue(timerDefinition.summaryTotalField);
		if ((last != null) && (current != null)) {
			int sum = getFieldsIntSum(lastOutputRow, currentRow, timerDefinition.summaryTotalField); 
			lastOutputRow.setValue(timerDefinition.summaryTotalField, sum);
		}else if (current != null) {
			int val = currentRow.getIntValue(timerDefinition.summaryTotalField);
			lastOutputRow.setValue(timerDefinition.summaryTotalField, val);
		}
		return lastOutputRow;
	}
	
}
