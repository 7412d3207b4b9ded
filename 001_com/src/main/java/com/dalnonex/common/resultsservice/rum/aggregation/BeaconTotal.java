/*
 * Sums the beaconTotal column over rows merged into one group, and keeps a count of all beacons
 * seen since the last reset. combine adds row2's value into row1 and into runningTotal.
 * applyPerRow then writes that count onto each row as overall_beacon_total. runningTotal lives on
 * the instance and carries across groups, so applyPerRow writes whatever count has built up by the
 * time it runs.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.QueryContext;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery.RumMetric;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.source.MetricSource;

import java.util.ArrayList;
import java.util.List;

public class BeaconTotal extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	private QueryContext metric;
	/**
	 * The constructor and reset set this to zero. It is shared by every group this instance
	 * combines, so it is not a per-group value.
	 */
	private int runningTotal;
	private MetricSource beacons;

	public BeaconTotal(MetricSource beacons, QueryContext metric) {
		this.metric = metric;
		this.beacons = beacons;
		runningTotal = 0;
	}
	
	public BeaconTotal() {
		super();
	}

	@Override
	public void reset()
	{
		// Without this, a second run would add its beacons on top of the first run's count.
		runningTotal = 0;
	}

	@Override
	public String getName2() {
		final List<String> s = new ArrayList<String>();
		s.add(this.getClass().getSimpleName());
		return Joiner.on("|").skipNulls().join(s);
	}

	@Override
	protected ColumnKey getDefaultField() {
		return beacons.getMetric();
	}

	@Override
	protected RumResultRow combine( RumResultRow row1, RumResultRow row2)
	{
		if (row1 == null) {
			// The first row of a group counts toward the running total too.
			if (row2 != null) this.runningTotal = this.runningTotal + row2.getInt(RumColumn.beaconTotal);
			return row2;
		}
		// Returning row1 unchanged adds nothing to runningTotal, because row1's value was counted
		// when it came in.
		if (row2 == null) return row1;
		mergeMinMax(row1, row2, RumColumn.serialNumber);
		final int x = row1.getInt(RumColumn.beaconTotal);
		final int y = row2.getInt(RumColumn.beaconTotal);
		// Only the incoming row2 value is added, since row1's was counted when it came in. For
		// example, merging rows holding 4, 3 and 5 gives beaconTotal 12 and runningTotal 12.
		this.runningTotal = this.runningTotal + y;
		row1.put(RumColumn.beaconTotal, x + y);
		return row1;
	}
	
	/**
	 * Total of all previous
	 */
	@Override
	protected RumResultRow applyPerRow(final RumResultRow row, final int index)
	{
		// Every row gets the same overall figure, not its own group's. If combine has merged
		// groups totalling 4 and 8, both rows show 12.
		if (row != null)
			row.put(RumMetric.overall_beacon_total, runningTotal);
		return row;
	}			
	

}
