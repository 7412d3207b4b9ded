/*
 * Merges result rows that share a time-grouping output field into one row per group, adding each
 * new row's beaconTotal onto the group's row. It also keeps a running beacon total across every
 * row it sees, regardless of group. When a group row is post-processed, that running total is
 * copied onto it as the overall beacon total.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.Cursor;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.function.RumQueryFunctionTimeGrouping;

import java.util.ArrayList;
import java.util.List;

public class RumNavBeaconsAggregateFunction extends RumDomainQuery.AggregateFunction {
	private static final long serialVersionUID = 1L;
	private Cursor cursor;
	/**
	 * Sum of beaconTotal over every row passed to aggregate since construction or the last reset,
	 * across all groups.
	 */
	private int beaconTotal;
	
	private RumQueryFunctionTimeGrouping groupByFunction;

	public RumNavBeaconsAggregateFunction(RumQueryFunctionTimeGrouping timeGrouping, Cursor cursor) {
		this.cursor = cursor;
		this.groupByFunction = timeGrouping;
		beaconTotal = 0;
		
	}
	
	// required for generic reflection handling
	public RumNavBeaconsAggregateFunction() {
		super();
	}
	
	@Override
    public void reset() {
        // Only the running total is cleared; the cursor and grouping stay as set.
        beaconTotal = 0;
    }

	@Override
	public String getSignature() {
		List<String> signatureComponents = new ArrayList<String>();
		// Only the simple class name goes into the signature, so instances with different
		// groupings share one signature.
		signatureComponents.add(getClass().getSimpleName());
		return Joiner.on("|").skipNulls().join(signatureComponents);
	}

	@Override
	protected RumQueryColumn getGroupbyField() {
		return groupByFunction.getOutputField();
	}

	@Override
	protected RumResultRow aggregate(RumResultRow resultRow, RumResultRow newResultRow, Object groupField) {
		// The first row of a group is added to the running total and returned unchanged as the
		// group's row.
		if (resultRow == null) {
			if (newResultRow != null) {
				beaconTotal += newResultRow.getIntValue(RumSummaryField.beaconTotal);
			}
			return newResultRow;
		}
		
		if (newResultRow != null) {
			
			//NOTE: there should always be a serial number. if we get to here and there isn't, FTL
			aggregateSerialNumbers(resultRow, newResultRow, RumSummaryField.serialNumber);
			
			// Example: a group row of 3 merged with a new row of 5 becomes 8, and the running
			// total grows by 5.
			int resultBeaconCount = resultRow.getIntValue(RumSummaryField.beaconTotal);
			int newBeaconCount = newResultRow.getIntValue(RumSummaryField.beaconTotal);	
			
			beaconTotal += newBeaconCount;
			
			resultRow.setValue(RumSummaryField.beaconTotal, resultBeaconCount + newBeaconCount);
			
			
		}
		
		return resultRow;
	}
	
	
	@Override
	 protected RumResultRow postProcessGroupRow( RumResultRow resultRow, int groupId, int count){
		 if(resultRow != null){
		 // Every group row gets the running total as it stands at this call, not its own group's
		 // count.
		 resultRow.setValue(RumDomainQuery.ComputedFields.overall_beacon_total, beaconTotal);
		 
		}
		return resultRow;
	}
}
