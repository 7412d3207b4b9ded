/*
 * For each timer with a non-zero count, derives three percentiles from the merged histogram and
 * writes them to the shared ComputedFields columns. Row merging comes from TimerAggregate, but its
 * postProcessGroupRow is replaced, so no percentage or per-timer percentile columns are written.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

//computes the median, p95 and p98 columns for each timer.
final public class PercentileAggregate extends TimerAggregate {
    private static final long serialVersionUID = 1L;

    public PercentileAggregate(RumTimerDefinition timer, String label, int percentile) {
        super(timer, label);
        this.setPercentile(percentile);
    }

    public PercentileAggregate() {
        super();
    }
    
    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int num) {
        for (RumTimerDefinition timer : this.timers) {
            Integer count = (Integer)row.getValue(timer.summaryTotalField);
            if (count == null || count == 0) {
                continue;
            }
            
            int[] bucket = (int[]) row.getValue(timer.summaryHistogramField);
            int median;
            int p95;
            int p98;
            // A null or empty histogram gives 0 for all three instead of calling
            // getFastPercentile.
            if (bucket == null || bucket.length == 0) {
                median = 0;
                p95 = 0;
                p98 = 0;
            }
            else {
                int min = row.getIntValue(timer.summaryMinField);
                int max = row.getIntValue(timer.summaryMaxField);
                // The median column holds the configured percentile: with percentile 75 it is the
                // 75th percentile, while the other two stay fixed at 95 and 98.
                median = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), percentile, bucket, count, min, max);
                p95 = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), 95.0F, bucket, count, min, max);
                p98 = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), 98.0F, bucket, count, min, max);
            }

            // These columns are shared by all timers, so with several timers the last one that has
            // data decides the values.
            row.setValue(RumDomainQuery.ComputedFields.median, median);
            row.setValue(RumDomainQuery.ComputedFields.p95, p95);
            row.setValue(RumDomainQuery.ComputedFields.p98, p98);

        }

        return row;
    }
}
