/*
 * Threshold aggregation grouped by the page group key column; every constructor argument goes
 * unchanged to ThresholdAggregator, and the no-argument constructor leaves the thresholds unset.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;

public final class PageGroupThresholdAggregator extends ThresholdAggregator
{
	private static final long	serialVersionUID	= 1L;

	public PageGroupThresholdAggregator(MetricDef timer,String name,RumDomainQuery.RumMetric rumMetric,ColumnDefinition percentMetric,
										int percent,Integer lower,Integer upper)
	{
		super(timer,name,rumMetric,percentMetric,percent,lower,upper);
	}

	public PageGroupThresholdAggregator()
	{
		
	}
	
	/**
	 * Selects the page group key as the grouping column.
	 */
	@Override
	protected ColumnDefinition getDefaultField()
	{
		return RumColumn.pageGroupKey;
	}
}
