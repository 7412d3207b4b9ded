/*
 * Turns a numeric bandwidth block id, stored as a string, into a readable range label. The label
 * goes into the bandwidth description column.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

/**
 * Given a virtual column with bandwidth block IDs, this function will compute descriptive text
 * as a new column.
 * */
public final class BandwidthBlockDescription
		extends RumDomainQuery.RumFunction{
	private static final long serialVersionUID=1L;
	/**
	 * Index matches the block id: id "3" maps to "2-6 Mbps". There are eight labels, so valid ids
	 * are 0 to 7.
	 */
	public static final String[] bandwidthLabels=new String[]{
			"Less than 64 Kbps",
			"64-512 Kbps",
			"512 Kbps - 2 Mbps",
			"2-6 Mbps",
			"6-10 Mbps",
			"10-100 Mbps",
			"100-1000 Mbps",
			"More than 1 Gbps"};
	
	@Override
	public String getFunctionName(){
		return getClass().getSimpleName();
	}
	
	@Override
	protected void applyToRow(RumResultRow row){
		String bandwidth=(String)row.get(RumColumn.bandwidthBlock);
		String bandwidthDescription;
		// A row with no block id, such as a total across all blocks, is labelled "All".
		if(bandwidth==null){
			bandwidthDescription="All";
		}else{
			// A non-numeric id throws NumberFormatException, and an id outside 0 to 7 throws
			// ArrayIndexOutOfBoundsException.
			bandwidthDescription=BandwidthBlockDescription.bandwidthLabels[Integer.valueOf(bandwidth)];
		}
		row.put(RumDomainQuery.RumMetric.bandwidthBlockDescription,bandwidthDescription);
	}
	
	@Override
	public ColumnDefinition[] getMetricDependencies(){
		return new ColumnDefinition[]{RumColumn.bandwidthBlock};
	}
	
	@Override
	public ColumnKey getMetric(){
		return RumDomainQuery.RumMetric.bandwidthBlockDescription;
	}
}
