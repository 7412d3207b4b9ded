/*
 * Fills in percentile columns for every timer held by the BaseAggregator after grouping. For each
 * timer with a nonzero count, applyPerRow reads the bucket array and the bucket start and end. It
 * asks PercentileUtil for the configured percentile and also for the 95th and 98th, then writes
 * all three to that timer's percentile columns.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.PercentileUtil;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public final class Percentiles extends BaseAggregator {

	private static final long serialVersionUID = 1L;

	public Percentiles(MetricDef timer, String serialKey, int percentile) {
		super(timer, serialKey);
		setPercentile(percentile);
	}

	public Percentiles() {
		super();
	}
		
	@Override
	protected RumResultRow applyPerRow(final RumResultRow rumResultRow, final int index)
	{
		for (final MetricDef timer : timers)
		{
			final Integer count = (Integer)rumResultRow.get(timer.countKey);
			// Timers with a null or zero count are skipped, so their percentile columns keep
			// whatever they held.
			if (count != null && count != 0)
			{
				int percentile = 0;
				int p95 = 0;
				int p98 = 0;
				final int[] buckets = (int[])rumResultRow.get(timer.bucketsKey);
				// A nonzero count with no buckets still writes 0 to all three percentile columns.
				if (buckets != null && buckets.length != 0)
				{
					int start = rumResultRow.getInt(timer.bucketStartKey);
					int end = rumResultRow.getInt(timer.bucketEndKey);
					// this.percentile is the value passed to setPercentile in the constructor. The
					// 95th and 98th are computed as well, even when it equals one of them.
					percentile = PercentileUtil.getPercentileFromCounts(getSerialKey(), this.percentile, buckets, count, start, end);
					p95 = PercentileUtil.getPercentileFromCounts(getSerialKey(), 95.0F, buckets, count, start, end);
					p98 = PercentileUtil.getPercentileFromCounts(getSerialKey(), 98.0F, buckets, count, start, end);
					
				}
				
				rumResultRow.put(timer.percentileKey, percentile);
				rumResultRow.put(timer.percentile95Key, p95);
				rumResultRow.put(timer.percentile98Key, p98);
				
			}
		}
		return rumResultRow;
	}			
}
