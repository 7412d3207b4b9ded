/*
 * Groups records by region or by country and, when asked, replaces a metric's column value with
 * its percentage of the beacon total.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.Metric2;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;
import com.dalnonex.common.resultsservice.rum.TimerType;

public final class CountryAggregator extends Aggregator {
    
    private static final long serialVersionUID = 1L;

    /**
     * Chooses region over country as the grouping column.
     */
    private boolean byRegion;
    
    private Metric2 metric;
    private boolean computePercent;
    
    public CountryAggregator(TimerType column, String domainName,
    						  boolean byRegion, Metric2 metric, boolean computePercent) {
    	super(column, domainName);
    	this.byRegion = byRegion;
    	this.metric = metric;
    	this.computePercent = computePercent;
    }
    
    /**
     * Leaves every field at its default, so byRegion is false and postProcess skips the
     * percentage.
     */
    public CountryAggregator() {
    }
    
    @Override
    protected Attribute2 getGroupingColumn() {
    	if (byRegion) {
    			return RumMetricColumn.region;
    	} else {
    			return RumMetricColumn.country;
    	}
    }
    
    @Override
    protected RecordMap postProcess(RecordMap target, int count) {
    	// Base statistics are computed first; the base returns this same target.
    	super.postProcess(target, count);
    	// With a value of 30 and a beacon total of 120, the column becomes "25.0"; if either value
    	// is missing it becomes "0.0", and a zero total gives "0".
    	if(computePercent && metric != null) {
            Object numerator = target.get(metric.dimension);
            Object demoninator = target.get(RumMetricColumn.beaconTotal);
            if (null == numerator || null == demoninator) {
                target.put(metric.dimension, "0.0");
                return target;
            }
            long numeratorLong = ((Number) numerator).longValue();
            long demoninatorLong = ((Number) demoninator).longValue();
            target.put(metric.dimension, Metric2.percentOf(numeratorLong, demoninatorLong));
    	}
    	return target;
    }
    
    
}
