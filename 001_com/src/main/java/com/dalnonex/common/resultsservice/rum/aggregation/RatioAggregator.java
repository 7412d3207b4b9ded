/*
 * Single-timer aggregation grouped by region or by country. After the base per-row output it can
 * replace one counter's value with that value as a percentage of the row's beacon total.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.MetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public final class RatioAggregator extends BaseAggregator 
{ 
	private static final long serialVersionUID	= 1L;
	private boolean			  regional;
	private MetricDefinition counter;
	private boolean         ratioEnabled;
	
	public RatioAggregator(MetricDef timer, String name,boolean regional,MetricDefinition counter,boolean ratioEnabled,int percentile)
	{
		super(timer, name);
		setPercentile(percentile);
		this.regional = regional;
		this.counter = counter;
		this.ratioEnabled = ratioEnabled;
	}
	public RatioAggregator()
	{
		
	}

	/**
	 * The regional flag picks region; otherwise rows group by country.
	 */
	@Override
	protected ColumnDefinition getDefaultField()
	{
		if(regional)
		{
			return RumColumn.region;
		}
		else
		{
			return RumColumn.country;
		}
	}

	/**
	 * When enabled, the counter column is overwritten with percentOf(counter, beaconTotal); if
	 * either value is missing it becomes "0.0" and the method returns early.
	 */
	@Override
	protected RumResultRow applyPerRow(RumResultRow row,int rowNumber) 
	{ 
		super.applyPerRow(row, rowNumber);
		if ((this.ratioEnabled) && (counter != null)) {
	          Object value = row.getValue(this.counter.customTimerType);
	          Object total = row.getValue(RumColumn.beaconTotal);
	          if ((value == null) || (total == null)) {
	            row.setValue(this.counter.customTimerType, "0.0");
	            return row;
	          }
	          long l = ((Number)value).longValue();
	          long t = ((Number)total).longValue();
	          row.setValue(this.counter.customTimerType, MetricDefinition.percentOf(l, t));
		}
		return row;
	}
}
