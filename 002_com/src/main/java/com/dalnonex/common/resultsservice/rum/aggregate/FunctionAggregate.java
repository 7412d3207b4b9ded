/*
 * Groups one timer's rows by the output field of a RumDomainQuery.Function and, after the
 * inherited merge, writes only a median column per group as text. It does not call
 * TimerAggregate's postProcessGroupRow, so no percentage or per-timer p95 and p98 columns are set.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

final public class FunctionAggregate extends TimerAggregate {
    private static final long serialVersionUID = 1L;

    private RumDomainQuery.Function function;

    public FunctionAggregate(RumTimerDefinition timer, RumDomainQuery.Function function, String label, int percentile) {
        super(timer, label);
        this.setPercentile(percentile);
        this.function = function;
        // Grouping by the computed timestampDate column switches row ordering to TimestampSort;
        // function must be assigned before this, since getGroupbyField reads it.
        if (getGroupbyField().equals(RumDomainQuery.ComputedFields.timestampDate)) {
        	this.setCustomSort( new TimestampSort() );
        }
    }

    public FunctionAggregate() {
        super();
    }

    @Override
    protected RumQueryColumn getGroupbyField() {
        return this.function.getOutputField();
    }
    
    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int num) {
        for (RumTimerDefinition timer : this.timers) {
            Integer count = (Integer)row.getValue(timer.summaryTotalField);
            if (count == null || count == 0) {
                continue;
            }
            
            int min = row.getIntValue(timer.summaryMinField);
            int max = row.getIntValue(timer.summaryMaxField);
            int[] bucket = (int[]) row.getValue(timer.summaryHistogramField);
            // A missing histogram writes "0.00" and returns at once, so any timers after this one
            // are not processed.
            if(bucket == null) {
                row.setValue(RumDomainQuery.ComputedFields.median, "0.00");
                return row;
            }
            
            // The value uses the configured percentile, not always 50, and each timer with data
            // overwrites the same median column.
            long median = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), percentile, bucket, count, min, max);
            row.setValue(RumDomainQuery.ComputedFields.median, Long.toString(median));
        }

        return row;
    }
    
}
