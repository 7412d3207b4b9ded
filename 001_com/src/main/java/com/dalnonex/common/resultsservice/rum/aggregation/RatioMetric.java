/*
 * Merges up to three int-array columns (metric, divisor and exclude) when rows fall into one
 * group, skipping any of them given as null. getName2 builds a key from the class name and the
 * configured column names, joined by "|". onStart stores the owning query in aggregator.
 * FirstValueComparator orders rows by the Integer in the first column it was given.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.SessionColumn;

import java.util.ArrayList;
import java.util.List;

public final class RatioMetric extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	protected RumDomainQuery aggregator;
	private SessionColumn metric;
	private SessionColumn exclude;
	private SessionColumn divisor;

	public RatioMetric(SessionColumn metric, SessionColumn exclude, SessionColumn divisor) {
		this.metric = metric;
		this.exclude = exclude;
		this.divisor = divisor;
	}
	
	public RatioMetric() {
		super();
	}

	@Override
	public String getName2() {
		final List<String> parts = new ArrayList<String>();
		parts.add(this.getClass().getSimpleName());
		// metric is read here without a null check, so getName2 needs it set. exclude and divisor
		// may be null, in which case they are left out: metric m with divisor d gives
		// "RatioMetric|Metric:m|Divisor:d".
		parts.add("Metric:"+this.metric.name());
		if (exclude != null)
			parts.add("Exclude:"+this.exclude.name());
		if (divisor != null)
			parts.add("Divisor:"+this.divisor.name());
		return Joiner.on("|").skipNulls().join(parts);
	}

	@Override
	protected void onStart() {
		// aggregator is set only here, so it stays null until onStart runs.
		aggregator = this.getQuery();
	}

	@Override
	protected RumResultRow combine(RumResultRow row1, RumResultRow row2)
	{
		if (row1 == null) return row2;
		mergeMinMax(row1, row2, SessionColumn.serialNumber);

		// Each configured column is merged the same way, and the result goes into row1, which is
		// returned as the group's accumulator.
		if (metric != null)
		{
			final int[] c2 = (int[])row2.get(this.metric);
			final int[] c1 = RumDomainQuery.mergeIntArrays(row1, row2, this.metric);
			row1.put(this.metric, c1);
		}
		if (divisor != null)
		{
			final int[] c2 = (int[])row2.get(divisor);
			final int[] c1 = RumDomainQuery.mergeIntArrays(row1, row2, this.divisor);
			row1.put(divisor, c1);
		}
		if (exclude != null)
		{
			final int[] c2 = (int[])row2.get(exclude);
			final int[] c1 = RumDomainQuery.mergeIntArrays(row1, row2, this.exclude);
			row1.put(exclude, c1);
		}

		return row1;
	}
	
	public final static class FirstValueComparator extends RumDomainQuery.ColumnComparator
	{
		private static final long serialVersionUID = 1L;

		public FirstValueComparator(ColumnDefinition... columns ) {
			super(columns);
		}
		
		public FirstValueComparator()
		{
			super();
		}
		
		@Override
		public int compare(RumResultRow lhs, RumResultRow rhs) {
			// Only columns[0] decides the order; any further columns passed to the constructor
			// have no effect. Both rows must hold an Integer there, since a null would throw on
			// unboxing.
			return ((Integer)lhs.get(columns[0])).compareTo((Integer)rhs.get(columns[0]));
		}
		
	}

}
