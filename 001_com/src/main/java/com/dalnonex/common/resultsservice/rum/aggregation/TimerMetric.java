/*
 * Merges rows that share a bandwidthBlock value by adding one timer's count column. combine passes
 * serialNumber to mergeMinMax and stores the sumInt of countKey in row1. onStart stores the owning
 * query in aggregator. getName2 gives the class name, then "|Timer:" and the timer name.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.MetricDef;

public final class TimerMetric extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	protected MetricDef timer;
	protected RumDomainQuery aggregator;

	public TimerMetric(MetricDef timer) {
		// combine and getName2 both read timer, so it must be set; the no-arg constructor leaves
		// it null.
		this.timer = timer;
	}
	
	public TimerMetric() {
		super();
	}

	@Override
	public String getName2() {
		return this.getClass().getSimpleName() + "|Timer:"+timer.timerName;
	}
	
	@Override
	protected ColumnDefinition getDefaultField() {
		// The grouping column is always bandwidthBlock, whichever timer is given.
		return RumColumn.bandwidthBlock;
	}

	@Override
	protected void onStart() {
		aggregator = this.getQuery();
	}

	@Override
	protected RumResultRow combine(RumResultRow row1, RumResultRow row2)
	{
		// A null row1 means nothing is gathered yet, so row2 starts the accumulator.
		if (row1 == null) return row2;
		mergeMinMax(row1, row2, RumColumn.serialNumber);
		int counts = sumInt(row1, row2, this.timer.countKey);
		row1.put(this.timer.countKey, counts);
		return row1;
	}

}
