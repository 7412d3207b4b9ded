/*
 * Merges rows that share a dimension value by adding their counts for one metric. combine passes
 * serialNumber to mergeMinMax, then stores the sum of countKey from both rows into row1. getName2
 * gives the class name, a colon and the count key.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.MetricDef;

public final class MetricCombiner extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	private MetricDef metric;
	private ColumnDefinition dimension;
	
	/**
	 * combine and getName2 both read metric.countKey, so metric must be set; the no-arg
	 * constructor leaves both fields null.
	 */
	public MetricCombiner(MetricDef metric, ColumnDefinition dimension) {
		this.metric = metric;
		this.dimension = dimension;
	}
	
	public MetricCombiner()
	{
		super();
	}
	
	@Override
	protected ColumnDefinition getDefaultField() {
		return dimension;
	}
	
	@Override
	protected RumResultRow combine(RumResultRow row1, RumResultRow row2)
		{
			if (row1 == null) return row2;
			if (row2 == null) return row1;
			mergeMinMax(row1, row2, RumColumn.serialNumber);
			// sumInt runs only when both rows exist, because a null on either side returns the
			// other row first.
			int counts = sumInt(row1, row2, this.metric.countKey);
			row1.put(this.metric.countKey, counts);
			return row1;		
		}

	@Override
	public String getName2() {
		final StringBuilder key = new StringBuilder();
		key.append(this.getClass().getSimpleName());
		key.append(":"+metric.countKey);
		
		return key.toString();
	}

}
