/*
 * Combines beacon rows that share the same name-and-version key into one row whose page-load
 * column holds the summed beacon count. Its serial number is resolved through maxInt. The first
 * row seen for a key is kept as is, and each later row for that key is folded into it in place.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.PageTimings;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.Aggregator;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;
import com.dalnonex.common.resultsservice.rum.VersionedDimension;

/**
 * This class aggregates the totals for beacons.
 *
 * <p>The totals are accumulated by name and version.
 */
public final class TotalAggregator extends Aggregator
{
	private static final long serialVersionUID = 1L;

	/**
	 * merge reads the page-load column from it, so it must be set before merge combines two rows;
	 * the no-arg constructor leaves it null.
	 */
	protected PageTimings table;
	protected RumAggregationQuery table1;

	public TotalAggregator(PageTimings tab)
	{
		table = tab;
	}
	
	public TotalAggregator() {
	}

	@Override
	protected Attribute2 getGroupingColumn()
	{
		return VersionedDimension.nameVersion;
	}

	@Override
	protected void begin()
	{
		table1 = getOwningQuery();
	}

	@Override
	protected RecordMap merge( RecordMap currentBucketRecord, RecordMap newRecord )
	{
		if ( currentBucketRecord == null )
			return newRecord;
		maxInt( currentBucketRecord, newRecord, RumMetricColumn.serialNumber );
		// For rows holding 40 and 25 page-load beacons, the kept row ends up with 65.
		int beaconCount = sumInt(  currentBucketRecord,  newRecord,  table.getPageLoad() );
		currentBucketRecord.put( table.getPageLoad(), beaconCount );
		return currentBucketRecord;
	}
}
