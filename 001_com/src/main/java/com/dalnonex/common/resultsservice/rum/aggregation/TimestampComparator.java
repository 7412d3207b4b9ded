/*
 * Sorts result rows by a long timestamp column, oldest first.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public final class TimestampComparator
		extends RumDomainQuery.ColumnComparator{
	private static final long serialVersionUID=1L;
	/**
	 * Defaults to the timestamp date column; the second constructor can pick another column.
	 */
	private ColumnKey timestampMetric=RumDomainQuery.RumMetric.timestampDate;
	
	public TimestampComparator(){
		super();
	}
	
	public TimestampComparator(ColumnKey timestampMetric){
		super();
		this.timestampMetric=timestampMetric;
	}
	
	@Override
	public int compare(RumResultRow row1,RumResultRow row2){
		Long t1=row1.get(timestampMetric);
		Long t2=row2.get(timestampMetric);
		// Both rows must hold the column, since the values are unboxed to compare.
		return t1<t2?-1:t1>t2?1:0;
	}
}
