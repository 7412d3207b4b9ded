/*
 * Groups rows for a list of timers by a field the caller chooses, merging each timer's summary
 * columns and computing its percentiles through TimerAggregate; with the no-arg constructor the
 * group field stays null.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.util.List;

public class FieldAggregate extends TimerAggregate {
    private static final long serialVersionUID = 1L;
    
    RumField groupField = null;

    public FieldAggregate(List<RumTimerDefinition> timers, RumField groupField, String label, int percentile) {
        super(timers, label);
        this.setPercentile(percentile);
        this.groupField = groupField;
    }
    
    public FieldAggregate() {
        super();
    }

    @Override
    protected RumQueryColumn getGroupbyField() {
        return groupField;
    }
}
