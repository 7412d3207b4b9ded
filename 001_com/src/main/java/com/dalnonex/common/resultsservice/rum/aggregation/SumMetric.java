/*
 * Sums one or more dimension columns over rows that share a grouping key, with an optional filter,
 * a running sum and a percentage. The constructor unwraps a RumFunction to its metric to get the
 * grouping key, and switches to TimestampComparator ordering for timestampDate. combine drops rows
 * whose filterField is null and adds each dimension as a long. When accumulate is set, it also
 * sums addend. applyPerRow then sets quotient to MetricDefinition.percentOf of quotient and
 * addend, or to "0.0" when either of them is missing.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.MetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery.RumFunction;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery.RumMetric;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.List;

public final class SumMetric extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	private ColumnDefinition[] dimensions;
	private ColumnKey type;
	private ColumnDefinition filterField;
	private ColumnDefinition keyField;
	private boolean accumulate;
	private ColumnDefinition addend;
	private ColumnDefinition quotient;

	public SumMetric(final ColumnDefinition dimension, final ColumnKey type, String name, boolean accumulate, ColumnDefinition addend, ColumnDefinition quotient, final ColumnDefinition keyField, final ColumnDefinition filterField) {
		// Wraps the single dimension in a one-element array, so both constructors share the same
		// setup.
		this(new ColumnDefinition[]{dimension}, type, name, accumulate, addend, quotient, keyField, filterField);
	}
		
	public SumMetric(final ColumnDefinition[] dimensions, final ColumnKey type, String name, boolean accumulate, ColumnDefinition addend, ColumnDefinition quotient, final ColumnDefinition keyField, final ColumnDefinition filterField) {
		super(name);
		this.dimensions = dimensions;
		this.accumulate = accumulate;
		this.addend = addend;
		this.quotient = quotient;
		this.keyField = keyField;
		this.filterField = filterField;
		// type must not be null. A RumFunction is replaced by the ColumnKey its getMetric returns,
		// so grouping uses the underlying metric rather than the function.
		if (type instanceof RumFunction) {
			this.type = (ColumnKey)((RumFunction)type).getMetric();
		} else {
			this.type = (ColumnKey)type;
		}
		// ensure we sort by date if the field is the timestampDate
		if (this.type.equals(RumMetric.timestampDate))
			this.setSortOrder(new TimestampComparator(this.getDefaultField()));		
	}
	
	public SumMetric() {
		super();
	}

	@Override
	public String getName2() {
		final List<String> s = new ArrayList<String>();
		s.add(this.getClass().getSimpleName());
		// Only quotient appears in the name. SumMetric instances that differ only in dimensions,
		// addend or filter therefore get equal names.
		if (this.quotient != null)
		s.add("Metric:"+this.quotient.name());
		return Joiner.on("|").skipNulls().join(s);
	}

	@Override
	protected ColumnKey getDefaultField() {
		return type;
	}
	
	@Override
	protected RumResultRow combine( RumResultRow row1, RumResultRow row2)
	{
		// If row2's filterField is null, row2 is left out and row1 is returned as it is.
		if ((row2 != null) && row2.isNull(this.filterField)) return row1;
		// This check comes after the filter check, so a filtered row2 yields null when nothing
		// is accumulated yet.
		if (row1 == null) return row2;
		
		mergeMinMax(row1, row2, this.keyField);
		for (ColumnDefinition dimension : dimensions) {
			// Each side is cut to int before widening, and the sum is done in long. For example,
			// 2,000,000,000 plus 2,000,000,000 stores 4,000,000,000 rather than wrapping, though
			// each side must itself fit in an int.
			final Long c1 = Long.valueOf(RumDomainQuery.valueOrSum(row1, dimension).intValue());
			final Long c2 = Long.valueOf(RumDomainQuery.valueOrSum(row2, dimension).intValue());
			row1.put(dimension, c1 + c2);
		}
		// addend is summed only when accumulate is true; otherwise row1 keeps its own addend
		// value.
		if (accumulate && this.addend != null) {
			final Long c1 = Long.valueOf(RumDomainQuery.valueOrSum(row1, this.addend).intValue());
			final Long c2 = Long.valueOf(RumDomainQuery.valueOrSum(row2, this.addend).intValue());
			long s = c1 + c2;
			row1.put(this.addend, Long.valueOf(s));
		}
		return row1;
	}

	@Override
	protected RumResultRow applyPerRow(final RumResultRow row, int redundant) {
		// All three conditions must hold; if any fails, the row passes through unchanged.
		if (accumulate && this.addend != null && this.quotient != null)
		{
			Object o = row.get(quotient);
			Object a = row.get(addend);
			if (o == null || a == null)
			{
				// This branch stores the string "0.0", while the other branch stores whatever
				// percentOf returns.
				row.put(this.quotient, "0.0");
			}
			else
			{
				// combine sums quotient only when it is one of the dimensions. Otherwise this
				// reads row1's own quotient value before percentOf overwrites it.
				long c1 = RumDomainQuery.valueOrSum(row, quotient).intValue();
				long c2 = RumDomainQuery.valueOrSum(row, addend).intValue();
				row.put(this.quotient, MetricDefinition.percentOf(c1, c2) );
			}
		}
		return row;
	}	
}
