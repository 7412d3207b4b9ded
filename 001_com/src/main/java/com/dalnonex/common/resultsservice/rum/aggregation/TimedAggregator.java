/*
 * Single-timer aggregation grouped by the metric column a RumFunction names, writing only the
 * chosen percentile, as a string, for each timer. When that column is the timestamp date, the
 * constructor gives the aggregation an empty RumRecord2 through setRecord. Its applyPerRow
 * replaces the base one, so no percentage, p95 or p98 is written.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumRecord2;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public final class TimedAggregator extends BaseAggregator
{
	private static final long			serialVersionUID	= 1L;
	private RumDomainQuery.RumFunction	keySource;

	public TimedAggregator(MetricDef timer,RumDomainQuery.RumFunction keySource,String name,int percentile)
	{
		super(timer,name);
		setPercentile(percentile);
		this.keySource = keySource;
		if(getDefaultField().equals(RumDomainQuery.RumMetric.timestampDate))
		{
			this.setRecord(new RumRecord2());
		}
	}

	public TimedAggregator()
	{
		
	}
	/**
	 * Reads keySource, which is why the constructor assigns keySource before calling this.
	 */
	@Override
	protected ColumnKey getDefaultField()
	{
		return keySource.getMetric();
	}

	@Override
	protected RumResultRow applyPerRow(RumResultRow row,int rowNo)
	{
		for(MetricDef timer : timers)
		{
			Integer timerCount = (Integer)row.getValue(timer.count);
			// A zero count is skipped as well as a missing one, so percentile lookups never run on
			// an empty timer.
			if((timerCount == null) || (timerCount == 0))
			{
				continue;
			}
			int min = row.getInt(timer.min);
			int max = row.getInt(timer.max);
			int[] bucketData = (int[])row.getValue(timer.histogram);
			if(bucketData == null)
			{
				// A missing histogram writes "0.00" and moves on to the next timer.
				row.setValue(timer.percentileValue,"0.00");
				continue;
			}
			long percentileValue = Percentiles.getPercentileFromCounts(getAggregationName(),percentile,bucketData,timerCount,min,max);
			// Stored as a string, e.g. 350 becomes "350", unlike the Integer the base class
			// writes.
			row.setValue(timer.percentileValue,Long.toString(percentileValue));
		}
		return row;
	}
}
