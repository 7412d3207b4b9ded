/*
 * Threshold aggregation grouped by the A/B test key column; every constructor argument goes
 * unchanged to ThresholdAggregator, and the no-argument constructor leaves the thresholds unset.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;

public final class AbTestThresholdAggregator extends ThresholdAggregator
{
	private static final long	serialVersionUID	= 1L;

	public AbTestThresholdAggregator(MetricDef timer,String name,RumDomainQuery.RumMetric rumMetric,ColumnDefinition percentMetric,
										int percent,Integer lower,Integer upper)
	{
		super(timer,name,rumMetric,percentMetric,percent,lower,upper);
	}

	public AbTestThresholdAggregator()
	{
		
	}
	
	/**
	 * Selects the A/B test key as the column that rows are grouped by.
	 */
	@Override
	protected ColumnDefinition getDefaultField()
	{
		return RumColumn.abTestKey;
	}
}
