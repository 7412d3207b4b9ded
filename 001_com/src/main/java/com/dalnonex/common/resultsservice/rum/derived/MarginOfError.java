/*
 * Computes a 95% margin of error from a count, a sum and a sum of squares held in a result row.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class MarginOfError{
	protected ColumnKey[] inputMetrics=new ColumnDefinition[]{
			RumColumn.beaconTotal,
			RumColumn.pageLoadTimeSum,
			RumColumn.pageLoadTimeSumSq};
	protected ColumnKey outputMetric=RumDomainQuery.RumMetric.moe;
	
	/**
	 * n is number of beacons
	 * s = sqrt(abs((n * sqSums - sums * sums) / (n * n)))
	 * moe (margin of error) = 1.96 * s / sqrt(n)
	 * */
	public static double marginOfError(RumResultRow row,ColumnKey beaconsKey,ColumnKey sumsKey,ColumnKey sqSumsKey){
		double rval=0;
		// An empty row gives 0 without reading any column.
		if(row.size()==0){
			rval=0;
		}else{
			// Missing columns count as 0.
			double n=row.get(beaconsKey)==null?0:row.getDouble(beaconsKey);
			double sums=row.get(sumsKey)==null?0:row.getDouble(sumsKey);
			double sqSums=row.get(sqSumsKey)==null?0:row.getDouble(sqSumsKey);
			
			double s=Math.sqrt(Math.abs((n*sqSums-sums*sums)/(n*n)));
			// When n is 0, s is 0/0 and comes out NaN, so the result is forced to 0. Example: n=4,
			// sums=400, sqSums=40400 gives s=10 and 1.96*10/2 = 9.8.
			if(n==0){
				rval=0;
			}else{
				double moeTail=1.96*s/Math.sqrt(n);
				rval=moeTail;
			}
		}
		return rval;
	}
}
