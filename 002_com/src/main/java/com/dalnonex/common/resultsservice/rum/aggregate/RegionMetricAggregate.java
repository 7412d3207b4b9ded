/*
 * Groups a timer's rows by region or by country, as a constructor flag chooses, and runs
 * TimerAggregate's percentage and percentile steps. It can then replace a custom metric's summed
 * column with that metric as a percent of the beacon total.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

final public class RegionMetricAggregate extends TimerAggregate {
    private static final long serialVersionUID = 1L;
    private boolean regionFlag;
    private RumMetricDefinition metric;
    private boolean percentEnabled;
    


    public RegionMetricAggregate(RumTimerDefinition timer, String label, boolean region, RumMetricDefinition metric, boolean percent, int percentile) {
        super(timer, label);
        this.setPercentile(percentile);
        this.regionFlag = region;
        this.metric = metric;
        this.percentEnabled = percent;
    }

    public RegionMetricAggregate() {
        super();
    }

    @Override
    protected RumField getGroupbyField() {
        if( this.regionFlag )
        	return RumSummaryField.region;
        else
        	return RumSummaryField.country;
    }
    
    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int num) {
    	// The inherited step changes row in place and returns the same object, so its return value
    	// is not needed.
    	super.postProcessGroupRow(row, num);
    	
    	if (this.percentEnabled && metric != null) {
    		Object object = row.getValue(metric.summaryMetricField);
        	Object beaconTotal = row.getValue(RumSummaryField.beaconTotal);
        	
        	// The Number casts below accept any numeric column type; a missing metric or beacon
        	// total short-circuits to the text "0.0".
        	if( object == null || beaconTotal == null ){
        		row.setValue(metric.summaryMetricField, "0.0");
        		return row;
        	}
        	
        	final long total = ((Number)object).longValue();
            final long count = ((Number)beaconTotal).longValue();
            
            // The computed percent replaces the raw summed metric in the same column, so the
            // original total is no longer on the row.
            row.setValue(metric.summaryMetricField, RumMetricDefinition.getCustomMetricPercent(total, count));
    	}
    	
    	return row;
    }
    
}
