/*
 * Aggregates one or more timers and counters per value of a caller-chosen column, using the base
 * combine and per-row percentile logic unchanged.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.MetricDefinition;

import java.util.List;

public class GroupAggregator extends BaseAggregator
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * Returned as the grouping column; it stays null when the no-argument constructor is used.
	 */
	ColumnDefinition			groupKey			= null;

	public GroupAggregator(List<MetricDef> timers, List<MetricDefinition> counters, ColumnDefinition key, String name, int percentile) 
	{
		super(timers, counters, name);
		setPercentile(percentile);
		groupKey = key;
	}
	public GroupAggregator()
	{
		
	}
	@Override
	protected ColumnKey getDefaultField() 
	{
		return groupKey;
	}
}
