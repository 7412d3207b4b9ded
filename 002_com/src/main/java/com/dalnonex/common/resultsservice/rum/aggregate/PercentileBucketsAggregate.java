/*
 * Groups rows by a field the caller gives and, for each timer, writes three percentiles into that
 * timer's own computed columns plus a text form of its histogram. It replaces TimerAggregate's
 * postProcessGroupRow, so the share-of-total percentage is never set. The text uses the same '!'
 * and '&' layout as BucketsAggregate.formatBuckets without a maxBucket, so
 * BucketsAggregate.parseBuckets can read it.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

final public class PercentileBucketsAggregate extends TimerAggregate {
    private static final long serialVersionUID = 1L;
    private RumField groupField;

    public PercentileBucketsAggregate(RumTimerDefinition timer, String label, RumField groupBy, int percentile) {
        super(timer, label);
        this.setPercentile(percentile);
        this.groupField = groupBy;
    }

    public PercentileBucketsAggregate() {
        super();
    }

    @Override
    protected RumField getGroupbyField() {
    	return groupField;
    }
    
    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int num) {
        // calculate the medians
        for (RumTimerDefinition timer : this.timers) {
            Integer count = (Integer)row.getValue(timer.summaryTotalField);
            // Only a null count skips a timer; a zero count still reaches getFastPercentile
            // whenever a histogram exists.
            if (count == null) {
                continue;
            }
            
            int min = row.getIntValue(timer.summaryMinField);
            int max = row.getIntValue(timer.summaryMaxField);
            int[] hist = (int[]) row.getValue(timer.summaryHistogramField);
            int median = 0;
            int p95 = 0;
            int p98 = 0;
            // A null histogram leaves all three percentiles at 0 and the buckets text empty.
            if (hist != null) {
                median = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), percentile, hist, count, min, max);
                p95 = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), 95.0F, hist, count, min, max);
                p98 = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), 98.0F, hist, count, min, max);
            }
            
            final StringBuilder builder = new StringBuilder();

            if(hist != null) {
                boolean first = true;
                for (int index = 0; index < hist.length; index++) {
                    final int bCount = hist[index];
                    if (bCount > 0) {
                        final int floor = RumBucketUtilityBelt.buckets[index];
                        // Each lower bound is the previous boundary in
                        // RumBucketUtilityBelt.buckets, or 0 for the first, so hist [3, 0, 5]
                        // gives '0&b0&3!b1&b2&5', where bN is the boundary at index N.
                        final int minBucket = (index == 0 ? 0 : RumBucketUtilityBelt.buckets[index - 1]);
                        if (!first) {
                            builder.append("!");
                        }
                        builder.append("" + minBucket + "&" + floor + "&" + bCount); // 'x&y&z'
                        first = false;
                    }
                }
            }

            // This is one column for the whole row, so the last timer processed overwrites the
            // text of earlier timers.
            row.setValue(RumDomainQuery.ComputedFields.buckets, builder.toString());
            row.setValue(timer.computedMedianField, median);
            row.setValue(timer.computedP95Field, p95);
            row.setValue(timer.computedP98Field, p98);
        }

        return row;
    }
}
