/*
 * Orders result rows by ascending day index, read as an Integer from the day column that DayIndex
 * fills in.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.BucketComparator;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

/**
 * Comparator used for sorting days in the results.
 */
public final class DayComparator extends BucketComparator
{
	private static final long serialVersionUID = 1L;

	private FieldKey dayKey = ResultMetric.day;

	public DayComparator()
	{
		super();
	}

	@Override
	public int compare( RecordMap entry1, RecordMap entry2 )
	{
		// A row without a day value throws NullPointerException when the comparison below unboxes
		// it.
		Integer day1 = (Integer) entry1.get( dayKey );
		Integer day2 = (Integer) entry2.get( dayKey );
		return day1 < day2 ? -1 : day1>day2 ? 1 : 0;
	}
}
