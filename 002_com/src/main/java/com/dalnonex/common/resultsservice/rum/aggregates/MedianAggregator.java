/*
 * Groups records by a query function's column and reduces each merged group to a single median
 * string, replacing the base post-processing entirely.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.resultsservice.rum.TimerType;

public final class MedianAggregator extends Aggregator {

	private static final long serialVersionUID = 1L;

	/**
	 * Every column writes the same median key, so the last column with a non-zero total wins. A
	 * missing histogram writes "0.00" and returns at once, leaving later columns unprocessed.
	 */
	@Override
	protected RecordMap postProcess(RecordMap target, int count) {
		for (TimerType column : columns) {
			Integer columnTotal = (Integer)target.get(column.totalStats);
			if (columnTotal == null || columnTotal == 0) continue;
			
			int min = target.getInt(column.minStats);
			int max = target.getInt(column.maxStats);        
			int[] histogram = (int[])target.get(column.histogramStats);
			if(histogram == null) {
				target.put(ResultMetric.median, "0.00");
				return target;
			}
			// Percentiles is given the group's min and max to bound the interpolation.
			long median = Percentiles.getPercentileFromCounts(getName2(), 50, histogram, columnTotal, min, max);
			target.put(ResultMetric.median, Long.toString(median));
		}
		return target;
	}

	
	private QueryFunction period;
	
    public MedianAggregator() {
    }
    
    public MedianAggregator(TimerType column, QueryFunction period, String domainName) {
    	super(column, domainName);
    	this.period = period;
    	// Only a day period attaches a fresh RumSummary2 through setSummary.
    	if (this.period.equals(ResultMetric.day)) {
    		this.setSummary(new RumSummary2());
    	}
    }
    
	@Override
	protected FieldKey getGroupingColumn() {
		return this.period.getColumn();
	}

}
