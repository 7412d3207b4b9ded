/*
 * Adds up, column by column, the counts named in a list of metric definitions whenever two rows
 * fall into one group. combine writes each sum into row1 and returns it, so row1 acts as the
 * group's accumulator. getName2 builds a key from the class name and each metric name, joined by
 * "|".
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.MetricDefinition;
import com.dalnonex.common.resultsservice.rum.QueryContext;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.source.MetricSource;

import java.util.ArrayList;
import java.util.List;

public class ElementwiseSum extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	private QueryContext context;
	/**
	 * Both combine and getName2 loop over this list, so it must be set; only the three-argument
	 * constructor sets it.
	 */
	private List<MetricDefinition> metricList;
	private MetricSource source;	

	public ElementwiseSum(MetricSource beacons, ArrayList<MetricDefinition> metricList, QueryContext context) {
		this.metricList = metricList;
		this.context = context;
		this.source = beacons;
	}
	
	public ElementwiseSum() {
		super();
	}

	@Override
	public String getName2() {
		final List<String> s = new ArrayList<String>();
		s.add(this.getClass().getSimpleName());
		for (MetricDefinition m : metricList) {
			// For metrics named "a" and "b" the result is "ElementwiseSum|Metric:a|Metric:b".
			s.add("Metric:"+m.metricName);
		}
		return Joiner.on("|").skipNulls().join(s);
	}

	@Override
	protected ColumnKey getDefaultField() {
		return source.getMetric();
	}

	@Override
	protected RumResultRow combine( RumResultRow row1, RumResultRow row2)
	{
		// If either side is null, the other row is returned untouched and no summing happens.
		if (row1 == null) return row2;
		if (row2 == null) return row1;
		mergeMinMax(row1, row2, RumColumn.serialNumber);
		
		for (int i = 0; i < metricList.size(); i++)
		{
			final RumColumn metricField = metricList.get(i).customTimerType;
			// A missing value counts as zero. If row1 lacks the column and row2 holds 7, row1 ends
			// up with 7.
			int a = 0;
			if (row1.get(metricField) != null)
				a = row1.getInt(metricField);
			int b = 0;
			if (row2.get(metricField) != null)
				b = row2.getInt(metricField);
			row1.put(metricList.get(i).customTimerType, a + b);
		}
		return row1;
	}
}
