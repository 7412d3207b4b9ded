/*
 * Computes a bounce rate for each bucket of a session histogram and stores them all as one string
 * under the bounce rate output. For bucket i, the metric count is divided by the divisor count
 * minus the exclude count, with the same minimum and percent rules as the single-value rate. Only
 * buckets with a positive rate are written, each as "lowerBound|rate", joined with commas, so a
 * row with nothing to report gets an empty string.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.HistogramBuckets;
import com.dalnonex.common.resultsservice.rum.HistogramMetric;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

import java.util.ArrayList;
import java.util.List;

/**
 *         For each value in the histogram, compute a value
 */
public class BounceRateHistogram extends DerivedMetrics.RowMetric {
    private static final long serialVersionUID = 1L;

    // sessions that bounced
    private HistogramMetric metric;

    // subtracted from the divisor
    private HistogramMetric excludeMetric;

    // divides the metric; without it the metric value is used as is
    private HistogramMetric divisorMetric;

    // smallest divisor for which a rate is computed
    private int minimumDivisor;

    private boolean percentScale = false;
    /**
     * Optional cutoff on a bucket's lower bound. When null, every bucket is scanned.
     */
    private Integer maxBucket;

    public BounceRateHistogram(final HistogramMetric metric,
        final HistogramMetric excludeMetric,
        final HistogramMetric divisorMetric,
        final int minimumDivisor,
        final boolean percentScale,
        final Integer maxBucket) {
        this.metric = metric;
        this.excludeMetric = excludeMetric;
        this.divisorMetric = divisorMetric;
        this.minimumDivisor = minimumDivisor;
        this.percentScale = percentScale;
        this.maxBucket = maxBucket;
    }

    public BounceRateHistogram() {
    }

    @Override
    public String getDisplayName() {
        List<String> pieces = new ArrayList<String>();
        pieces.add(getClass().getSimpleName());
        pieces.add("Metric:" + metric.name());
        if (excludeMetric != null) {
            pieces.add("Exclude:" + excludeMetric.name());
        }
        if (divisorMetric != null) {
            pieces.add("Divisor:" + divisorMetric.name());
        }
        return Joiner.on("|").skipNulls().join(pieces);
    }

    @Override
    protected void computeValue(final Row rm) {
        StringBuilder sb = new StringBuilder();

        // If the metric histogram is empty, the loop is skipped and the empty string is stored.
        if (!rm.isEmpty(metric)) {
            int[] sessionsWithoutBounces = ((int[]) rm.get((Object) metric));
            // The divisor and exclude arrays are read at the same index as the metric array, so
            // they need at least as many entries.
            int[] divisor = ((int[]) rm.get((Object) divisorMetric));
            int[] totalSessions = ((int[]) rm.get((Object) excludeMetric));

            if (sessionsWithoutBounces != null) {
                boolean hasAValue = false;
                for (int i = 0; i < sessionsWithoutBounces.length; ++i) {
                    double bounceRate = 0.0;

                    // Bucket i starts at the previous bound, or at 0 for the first bucket. That
                    // lower bound is also the label written for the bucket.
                    int lowerBound = (i == 0) ? 0 : HistogramBuckets.bounds[i - 1];
                    // The loop stops at the first bucket whose lower bound exceeds maxBucket.
                    // Later buckets are not checked at all.
                    if (maxBucket != null && lowerBound > maxBucket) {
                        break;
                    }

                    int numberWithoutBounces = sessionsWithoutBounces[i];

                    if (numberWithoutBounces > 0) {
                        double sessions = 0.0;
                        double sessionsWithBounces = 0.0;
                        if (divisorMetric == null) {
                            bounceRate = numberWithoutBounces;
                        }
                        else {
                            if (divisor != null) {
                                sessions = divisor[i];
                            }
                            if (excludeMetric != null && totalSessions != null) {
                                sessionsWithBounces = totalSessions[i];
                            }

                            // The variable is reused and now holds the denominator: divisor count
                            // less exclude count.
                            sessionsWithBounces = sessions - sessionsWithBounces;
                            if (sessionsWithBounces >= minimumDivisor && sessionsWithBounces > 0) {
                                // The int count is divided by a double, so the result is not
                                // truncated. For example, 3 over 15 with percent scaling gives
                                // 20.0, written as "500|20.0" when the lower bound is 500.
                                bounceRate = (numberWithoutBounces / sessionsWithBounces)
                                     * (percentScale ? 100.0 : 1.0);
                            }
                            
                        }
                    }
                    // Zero rates, from empty buckets or small denominators, are left out of the
                    // string entirely.
                    if (bounceRate > 0) { 
                        // Commas go only between entries, so the string neither starts nor ends
                        // with one.
                        if (hasAValue) {
                            sb.append(",");
                        }
                        else {
                            hasAValue = true;
                        }
                        sb.append(i == 0 ? "0" : HistogramBuckets.bounds[i - 1]);
                        sb.append("|");
                        sb.append(bounceRate);
                    }
                }
            }
        }
        rm.put(DerivedMetrics.Output.bounceRate, sb.toString());
    }

    @Override
    protected InputMetric[] getInputs() {
        ArrayList<InputMetric> inputs = new ArrayList<InputMetric>();
        inputs.add(metric);
        if (excludeMetric != null) {
            inputs.add(excludeMetric);
        }
        if (divisorMetric != null) {
            inputs.add(divisorMetric);
        }
        return inputs.toArray(new InputMetric[inputs.size()]);
    }

    @Override
    public MetricKey getOutputMetric() {
        return DerivedMetrics.Output.bounceRate;
    }
}
