/*
 * Aggregates rows per day for a metric-over-time widget. It sums one or more fields, combines
 * serial numbers and, in percent mode, also sums a count field. Rows without a timestamp are
 * dropped before they can join a group. After grouping, postProcessGroupRow turns the summed
 * metric into a percentage of the summed count. The signature is the class name plus the metric
 * name, when a metric is given.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.List;

public final class RumMetricOverTimeWidgetAggregateFunction extends RumDomainQuery.AggregateFunction {
	private static final long serialVersionUID = 1L;
	/** @serial */
	private RumField[] sumFields;	
	/**
	 * When set and a count field is given, the count field is summed during aggregation, and the
	 * metric is converted to a percentage afterwards if a metric field is also given.
	 */
	private boolean isPercent;
	/** @serial */
	private RumField countField;
	/** @serial */
	private RumField metricField;
	/** @serial */
	private RumQueryColumn dayGrouping;
	/** @serial */
	private RumField serialNumberField;
	/** @serial */
	private RumField timestampField;
	
	public RumMetricOverTimeWidgetAggregateFunction(RumField sumField, RumQueryColumn dayGrouping, String debugLabel, boolean isPercent, RumField countField, RumField metricField, RumField serialNumberField, RumField timestampField) {
		// Wraps the single sum field in a one-element array for the main constructor.
		this(new RumField[] { sumField }, dayGrouping, debugLabel, isPercent, countField, metricField, serialNumberField, timestampField);
	}
	
	public RumMetricOverTimeWidgetAggregateFunction(RumField[] sumFields, RumQueryColumn dayGrouping, String debugLabel, boolean isPercent, RumField countField, RumField metricField, RumField serialNumberField, RumField timestampField) {
		super(debugLabel);
		this.sumFields = sumFields;
		this.isPercent = isPercent;
		this.countField = countField;
		this.metricField = metricField;
		this.serialNumberField = serialNumberField;
		this.timestampField = timestampField;
		// A function passed as the grouping is replaced by its output field, because rows are
		// grouped on the field's stored value. Grouping by timestampDate adds a day sort.
		if (dayGrouping instanceof RumDomainQuery.Function) {
			this.dayGrouping = ((RumDomainQuery.Function)dayGrouping).getOutputField();
		}else {
			this.dayGrouping = dayGrouping;
		}
		if (this.dayGrouping.equals(RumDomainQuery.ComputedFields.timestampDate)) {
			setCustomSort(new RumDayCustomSort(getGroupbyField()));
		}
	}
	
	public RumMetricOverTimeWidgetAggregateFunction() {
		// for serialization
	}
	
	@Override
	public String getSignature() {
		List<String> list = new ArrayList<String>();
		list.add(getClass().getSimpleName());
		if (metricField != null) {
			list.add("Metric:" + metricField.name());
		}
		return Joiner.on("|").skipNulls().join(list);
	}
	
	@Override
	protected RumQueryColumn getGroupbyField() {
		return dayGrouping;
	}
	
	@Override
	protected RumResultRow aggregate(RumResultRow lastOutputRow, RumResultRow currentRow, Object groupByValue) {
		// This check comes before the first-row case, so a row without a timestamp can never
		// become the running row of a day.
		if((currentRow != null) && (currentRow.isNull(timestampField))) {
			// exclude serial numbers with no rollup data from beacon group sum
			return null;
		}
	
		if(lastOutputRow == null){
			// first row
			return currentRow;  
		}
		
		aggregateSerialNumbers(lastOutputRow, currentRow, serialNumberField);
		
		// Each sum field is read as a long from both rows and stored back on the running row.
		// Example: 10 and 5 give 15.
		for (RumField field : sumFields) {
			Long last = RumDomainQuery.getLongTotalFromField(lastOutputRow, field);
			Long current = RumDomainQuery.getLongTotalFromField(currentRow, field);
			lastOutputRow.setValue(field, (last + current));
		}
		
		if (isPercent && (countField != null)) {
			Long last = RumDomainQuery.getLongTotalFromField(lastOutputRow, countField);
			Long current = RumDomainQuery.getLongTotalFromField(currentRow, countField);
			long sum = last + current; 
			lastOutputRow.setValue(countField, sum);
		}
		
		return lastOutputRow;
	}
	
	@Override
	protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int index, int numberOfGroupRows) {
		// This needs percent mode, a count field and a metric field. The summed metric is divided
		// through getCustomMetricPercent(metric, count). If either value is missing, the metric
		// becomes the string "0.0".
		if (isPercent && (countField != null) && (metricField != null)) {
			Object val = groupbyRow.getValue(metricField);
			Object total = groupbyRow.getValue(countField);
			if ((val == null) || (total == null)) {
				groupbyRow.setValue(metricField, "0.0");
			} else {
				long y = RumDomainQuery.getLongTotalFromField(groupbyRow, metricField);
				long x = RumDomainQuery.getLongTotalFromField(groupbyRow, countField);
				groupbyRow.setValue(metricField, RumMetricDefinition.getCustomMetricPercent(y, x));
			}
		}
		return groupbyRow;
	}
	
}
