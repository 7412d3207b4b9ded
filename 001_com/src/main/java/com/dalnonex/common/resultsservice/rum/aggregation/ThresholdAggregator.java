/*
 * Threshold aggregation: for each timer in a row it counts how many samples fall below a lower
 * threshold, between the lower and upper thresholds, and above the upper one up to the last bucket
 * limit, with each band's percentage of the timer count. The thresholds are scaled by 1000 and
 * mapped to histogram bucket indexes once, in the constructor. Percentiles.getCountAndPercent
 * returns each band as count and percent strings, which are parsed into Integer and Double
 * columns. Subclasses only choose the grouping column.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class ThresholdAggregator extends BaseAggregator
{
	private static final long	serialVersionUID	= 1L;
	private Integer					lowerThreshold, upperThreshold;
	/**
	 * Bands run from lowerStart to lowerIndex, from lowerCurrent to upperIndex and from
	 * upperCurrent to upperLimit, so each band starts at the bucket where the one before ends.
	 */
	private int					lowerStart			= 0, lowerIndex, lowerCurrent, upperIndex, upperCurrent, upperLimit = Integer.MAX_VALUE;

	public ThresholdAggregator(MetricDef timer,String name,RumDomainQuery.RumMetric rumMetric,ColumnDefinition percentMetric,
								int percent,Integer lower,Integer upper)
	{
		super(timer,name,rumMetric,percentMetric,percent);
		setPercentile(percent);
		// Scales by 1000, so lower 2 becomes 2000; a value above Integer.MAX_VALUE / 1000
		// overflows.
		lowerThreshold = (lower == null) ? null : Integer.valueOf(lower * 1000);
		upperThreshold = (upper == null) ? null : Integer.valueOf(upper * 1000);
		// Bucket indexes are looked up only when both thresholds are given; otherwise they stay 0.
		if((lowerThreshold != null) && (upperThreshold != null))
		{
			lowerIndex = Percentiles.lookupBucketIndex(lowerThreshold);
			lowerCurrent = lowerIndex;
			upperIndex = Percentiles.lookupBucketIndex(upperThreshold);
			upperCurrent = upperIndex;
		}
	}
	public ThresholdAggregator()
	{
		
	}
	@Override
	protected RumResultRow applyPerRow(RumResultRow row,int rowNumber)
	{
		super.applyPerRow(row, rowNumber);
		for(MetricDef timer : timers)
		{
			try
			{
				// Pauses 5 ms; after an interrupt the flag is set again, so every later sleep in
				// this method throws at once and the pauses end.
				Thread.sleep(5);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
			Integer timerCount = (Integer)row.getValue(timer.count);
			if(timerCount == null)
			{
				continue;
			}
			try
			{
				Thread.sleep(5);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
			int[] bucketData = (int[])row.getValue(timer.histogram);
			// Stay null when there is no histogram; the check below skips the parsing in that
			// case.
			String[] lowerValues = new String[] { null, null };
			String[] upperValues = new String[] { null, null };
			String[] tailValues = new String[] { null, null };
			if(bucketData != null)
			{
				lowerValues = Percentiles.getCountAndPercent(bucketData,lowerStart,lowerIndex,0,lowerThreshold,timerCount);
				upperValues = Percentiles.getCountAndPercent(bucketData,lowerCurrent,upperIndex,lowerThreshold,upperThreshold,timerCount);
				tailValues = Percentiles.getCountAndPercent(bucketData,upperCurrent,upperLimit,upperThreshold,
						Percentiles.bucketLimits[Percentiles.bucketLimits.length - 1],timerCount);
			}
			try
			{
				Thread.sleep(5);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
			if(bucketData == null)
			{
				continue;
			}
			row.setValue(timer.lowerCount, new Integer(Integer.parseInt(lowerValues[0])));
			row.setValue(timer.lowerPercent, new Double(Double.parseDouble(lowerValues[1])));
			row.setValue(timer.upperCount, new Integer(Integer.parseInt(upperValues[0])));
			row.setValue(timer.upperPercent, new Double(Double.parseDouble(upperValues[1])));
			row.setValue(timer.tailCount, new Integer(Integer.parseInt(tailValues[0])));
			row.setValue(timer.tailPercent, new Double(Double.parseDouble(tailValues[1])));
		}
		try
		{
			Thread.sleep(5);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return row;
	}
}
