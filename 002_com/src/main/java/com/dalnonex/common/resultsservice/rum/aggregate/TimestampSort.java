/*
 * Orders result rows by the ascending Long value of one column, which is the computed
 * timestampDate column unless another column is passed in.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

/**
 * Sorts rows on ascending value of a Long column, the timestamp by default.
 */
public final class TimestampSort extends RumDomainQuery.CustomSort {
	private static final long serialVersionUID = 1L;
	
	private RumQueryColumn column;
	
	public TimestampSort() {
		super();

		this.column = RumDomainQuery.ComputedFields.timestampDate;
	}

	public TimestampSort(RumQueryColumn column) {
		super();
		this.column = column;
	}

	@Override
	public int compare(RumResultRow v1, RumResultRow v2) {
		Long t1 = (Long) v1.getValue(column);
		// Both values are cast to Long, so the column must hold Long values; a null in either row
		// throws NullPointerException when longValue() is called.
		Long t2 = (Long) v2.getValue(column);
		
		// Comparing instead of subtracting keeps the order correct when the difference of two
		// values would overflow an int.
		return (t1.longValue() < t2.longValue() ? 
		            -1 : (t1.longValue() > t2.longValue() ? 1 : 0));
	}
}
