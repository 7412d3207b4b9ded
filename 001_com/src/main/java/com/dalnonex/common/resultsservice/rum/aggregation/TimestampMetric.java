/*
 * Groups rows on the metric behind a RumFunction and sums one timer's count column. The
 * constructor switches to TimestampComparator ordering when that metric is timestampDate. combine
 * handles missing counts case by case: both present are summed with sumInt, only row2's is copied
 * into row1, and only row1's leaves row1 unchanged.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery.RumFunction;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery.RumMetric;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.MetricDef;

import java.util.ArrayList;
import java.util.List;

public final class TimestampMetric extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	private RumFunction source;
	private MetricDef timer;
	
	public TimestampMetric(RumFunction source, MetricDef timer) {
		this.source = source;
		this.timer = timer;
		// ensure we sort by date if the field is the timestampDate
		if (this.getDefaultField().equals(RumMetric.timestampDate))
			this.setSortOrder(new TimestampComparator(this.getDefaultField()));		
	}
	
	public TimestampMetric() {
		super();
	}

	@Override
	public String getName2() {
		final List<String> s = new ArrayList<String>();
		s.add(this.getClass().getSimpleName());
		// A timer named "load" gives "TimestampMetric|Timer:load". The source metric is not part
		// of the name.
		s.add("Timer:"+this.timer.timerName);
		return Joiner.on("|").skipNulls().join(s);
	}

	@Override
	protected ColumnKey getDefaultField() {
		return source.getMetric();
	}

	@Override
	protected RumResultRow combine( RumResultRow row1, RumResultRow row2) {
		if (row1 == null) return row2;
		mergeMinMax(row1, row2, RumColumn.serialNumber);
		final Integer c1 = (Integer)row1.get(this.timer.countKey);
		final Integer c2 = (Integer)row2.get(this.timer.countKey);

		// Counts of 3 and 4 give 7, null and 4 give 4, and 3 and null leave 3.
		if ( (c1 != null && c2 != null)) {
			int counts = sumInt(row1, row2, this.timer.countKey);
			row1.put(this.timer.countKey, counts);
		} else if (c2 != null) {
			final int counts = row2.getInt(this.timer.countKey);
			row1.put(this.timer.countKey, counts);			
		}

		return row1;
	}

}
