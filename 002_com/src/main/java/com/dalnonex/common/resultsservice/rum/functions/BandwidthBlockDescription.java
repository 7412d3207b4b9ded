/*
 * Turns the bandwidth block stored as a numeric string into a readable speed range in the
 * bandwidthBlockDescription column.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;

/**
 * Creates a connection speed string description.
 */
public final class BandwidthBlockDescription extends QueryFunction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by block number: block "0" maps to the first label and block "3" to "2-6 Mbps".
	 */
	public static final String bandwidthLabels[] = new String[] {
		"Less than 64 Kbps",
		"64-512 Kbps",
		"512 Kbps - 2 Mbps",
		"2-6 Mbps",
		"6-10 Mbps",
		"10-100 Mbps",
		"100-1000 Mbps",
		"More than 1 Gbps"
	};	

	@SuppressWarnings("unchecked")
	@Override
	protected void applyToBucket( RecordMap entry )
	{
		String block = (String) entry.get( RumMetricColumn.bandwidthBlock );
		// A missing block is labelled "All"; a value outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException and a non-numeric one throws NumberFormatException.
		String value = block == null ? "All" : bandwidthLabels[ Integer.valueOf( block ) ];
		entry.put( ResultMetric.bandwidthBlockDescription, value );
	}

	@Override
	public Attribute2[] getRequiredColumns()
	{
		return new Attribute2[] { RumMetricColumn.bandwidthBlock };
	}

	@Override
	public FieldKey getColumn()
	{
		return ResultMetric.bandwidthBlockDescription;
	}
}
