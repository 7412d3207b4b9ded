/*
 * Sorts result rows by their beacon total column, largest total first.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class BeaconTotalComparator
		extends RumDomainQuery.ColumnComparator{
	private static final long serialVersionUID=1L;
	
	public BeaconTotalComparator(){
		super();
	}
	
	@Override
	public int compare(RumResultRow row1,RumResultRow row2){
		Integer t1=row1.get(RumColumn.beaconTotal);
		Integer t2=row2.get(RumColumn.beaconTotal);
		// The arguments are swapped so that bigger totals come first; both rows must hold a
		// beaconTotal value, because t2 is unboxed for compareTo.
		return t2.compareTo(t1);
	}
}
