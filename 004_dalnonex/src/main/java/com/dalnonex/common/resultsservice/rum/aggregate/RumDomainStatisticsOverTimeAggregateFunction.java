package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Aggregation for statistics over time on the Domain page.
 * Aggregates over serial number, summing the total field per day grouping.
 */
public final class RumDomainStatisticsOverTimeAggregateFunction extends RumDomainQuery.AggregateFunction {
	private static final long serialVersionUID = 1L;
	/** @serial */
	private RumQueryColumn dayGrouping;
	/** @serial */
	private RumField serialNumberField;
	/** @serial */
	private RumField timestampField;
	/** @serial */
	private RumField totalField;
	private String debugLabel;
	
	public RumDomainStatisticsOverTimeAggregateFunction(RumQueryColumn dayGrouping, String debugLabel, RumField serialNumberField, RumField timestampField, RumField totalField) {
		super(debugLabel);
		this.debugLabel = debugLabel;
		this.serialNumberField = serialNumberField;
		this.timestampField = timestampField;
		this.totalField = totalField;
		
		// A Function column is replaced by its output field, so grouping and the day sort use the
		// column the function produces.
		if (dayGrouping instanceof RumDomainQuery.Function) {
			this.dayGrouping = ((RumDomainQuery.Function)dayGrouping).getOutputField();
		}else {
			this.dayGrouping = dayGrouping;
		}
		// Runs after dayGrouping is assigned because getGroupbyField() returns it. The day sort is
		// installed only when grouping by timestampDate.
		if (this.dayGrouping.equals(RumDomainQuery.ComputedFields.timestampDate)) {
			setCustomSort(new RumDayCustomSort(getGroupbyField()));
		}
	}
	
	public RumDomainStatisticsOverTimeAggregateFunction() {
		// for serialization
	}
	
	@Override
	public String getSignature() {
		List<String> list = new ArrayList<String>();
		list.add(debugLabel);
		return Joiner.on("|").skipNulls().join(list);
	}
	
	@Override
	protected RumQueryColumn getGroupbyField() {
		return dayGrouping;
	}
	
	@Override
	protected RumResultRow aggregate(RumResultRow lastOutputRow, RumResultRow currentRow, Object groupByValue) {
		// This check comes before the first-row case, so a row without a timestamp never becomes
		// the group's starting row.
		if((currentRow != null) && (currentRow.isNull(timestampField))) {
			// exclude serial numbers with no rollup data from beacon group sum
			return null;
		}
	
		if(lastOutputRow == null) {
			// this is the first serial number for this day
			return currentRow;
		}
		
		// The current row's serial numbers are merged into the accumulated row, which keeps
		// collecting the whole day.
		aggregateSerialNumbers(lastOutputRow, currentRow, serialNumberField);
		
		// Totals are added as longs and written back, so the last returned row holds the day's
		// sum.
		lastOutputRow.setValue(totalField, getFieldsLongSum(lastOutputRow, currentRow, totalField));
		
		return lastOutputRow;
	}

}
