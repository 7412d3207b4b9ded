/*
 * Single-timer aggregation grouped by a caller-chosen column that, for each row, writes the
 * percentile, p95 and p98 together with the histogram as bucket text. Its applyPerRow replaces the
 * base one instead of extending it, so no percentage column is written even when one could be
 * configured.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public final class PercentileBucketAggregator extends BaseAggregator
{
	private static final long	serialVersionUID	= 1L;
	private ColumnDefinition	key;

	public PercentileBucketAggregator(MetricDef timer,String name,ColumnDefinition key,int percentile)
	{
		super(timer,name);
		setPercentile(percentile);
		this.key = key;
	}

	public PercentileBucketAggregator()
	{
		
	}
	
	@Override
	protected ColumnDefinition getDefaultField()
	{
		return key;
	}

	/**
	 * Timers with no count in the row are skipped entirely, so their buckets and percentile
	 * columns are not written.
	 */
	@Override
	protected RumResultRow applyPerRow(RumResultRow row,int rowNumber)
	{
		for(MetricDef timer : timers)
		{
			Integer timerCount = (Integer)row.getValue(timer.count);
			if(timerCount == null)
			{
				continue;
			}
			int min = row.getInt(timer.min);
			int max = row.getInt(timer.max);
			int[] bucketData = (int[])row.getValue(timer.histogram);
			int row_P98 = 0;
			int row_P95 = 0;
			int row_percentileValue = 0;
			if(bucketData != null)
			{
				row_percentileValue = Percentiles.getPercentileFromCounts(getAggregationName(),percentile,bucketData,timerCount,min,max);
				row_P95 = Percentiles.getPercentileFromCounts(getAggregationName(),95.0f,bucketData,timerCount,min,max);
				row_P98 = Percentiles.getPercentileFromCounts(getAggregationName(),98.0f,bucketData,timerCount,min,max);
			}
			// Builds the same "from&to&count" text, joined by "!", as
			// BucketsAggregator.encodeBuckets with no range limit; a missing histogram gives an
			// empty string.
			boolean dataWasWritten = false;
			int bucketFrom, bucketTo;
			StringBuilder bucketBuilder = new StringBuilder();
			if(bucketData != null)
			{
				for(int j = 0;j < bucketData.length;j++)
				{
					if(bucketData[j] > 0)
					{
						bucketTo = Percentiles.bucketLimits[j];
						bucketFrom = (j == 0) ? 0 : Percentiles.bucketLimits[j - 1];
						if(dataWasWritten)
						{
							bucketBuilder.append(BucketsAggregator.BUCKET_SEPARATOR);
						}
						else
						{
							dataWasWritten = true;
						}
						bucketBuilder.append("" + bucketFrom + BucketsAggregator.FIELD_SEPARATOR + bucketTo + BucketsAggregator.FIELD_SEPARATOR +
								bucketData[j]);
					}
				}
			}
			// All timers write the same buckets column, so with several timers the last one with a
			// count wins.
			row.setValue(RumDomainQuery.RumMetric.buckets,bucketBuilder.toString());
			row.setValue(timer.percentileValue, new Integer(row_percentileValue));
			row.setValue(timer.p95, new Integer(row_P95));
			row.setValue(timer.p98, new Integer(row_P98));
		}
		return row;
	}
}
