/*
 * Single-timer aggregation grouped by the metric column that a RumFunction names; all merging and
 * per-row output come from the base class.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;

public class KeyAggregator extends BaseAggregator 
{
	private static final long			serialVersionUID	= 1L;
	RumDomainQuery.RumFunction	keySource;

	public KeyAggregator() 
	{
		
	}
	
	public KeyAggregator(MetricDef timer, RumDomainQuery.RumFunction keySource, String name, int percentile) 
	{
		super(timer, name);
		this.keySource = keySource;
		this.percentile = percentile;
	}

	/**
	 * Reads keySource on every call, so it needs the four-argument constructor; with the
	 * no-argument one keySource is null and this call throws.
	 */
	@Override
	protected ColumnKey getDefaultField() 
	{
		return keySource.getMetric();
	}
}
