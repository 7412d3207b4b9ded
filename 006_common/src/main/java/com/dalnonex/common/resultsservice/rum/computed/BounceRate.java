/*
 * Computes one bounce rate per row from session histograms. The total of the metric histogram is
 * divided by the divisor histogram's total less the exclude histogram's total, optionally scaled
 * to percent, and stored under the bounce rate output. Rows whose denominator falls below the
 * minimum get 0, and with no divisor histogram the metric total is stored as is. The display name
 * and the input list are both built from whichever of the three histograms are set.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.HistogramMetric;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

import java.util.ArrayList;
import java.util.List;

public class BounceRate extends DerivedMetrics.RowMetric {
    private static final long serialVersionUID = 1L;

    // sessions that bounced
    private HistogramMetric metric;

    // subtracted from the divisor
    private HistogramMetric excludeMetric;

    // divides the metric; without it the metric value is used as is
    private HistogramMetric divisorMetric;

    // smallest divisor for which a rate is computed
    private int minimumDivisor;

    /**
     * When true the ratio is multiplied by 100, so 0.2 is stored as 20.0.
     */
    private boolean percentScale = false;

    /**
     * Uses the bounce, no-bounce and total session histograms, scaled to percent.
     */
    public BounceRate(final int minimumDivisor) {
        this(HistogramMetric.bounceSessionsHistogram,
             HistogramMetric.sessionsNoBouncesHistogram,
             HistogramMetric.sessionsHistogram, minimumDivisor, true);
    }

    public BounceRate(final HistogramMetric metric, final HistogramMetric excludeMetric,
        final HistogramMetric divisorMetric, final int minimumDivisor,
        final boolean percentScale) {
        this.metric = metric;
        this.excludeMetric = excludeMetric;
        this.divisorMetric = divisorMetric;
        this.minimumDivisor = minimumDivisor;
        this.percentScale = percentScale;
    }

    /**
     * Leaves every histogram null, the minimum at 0 and percent scaling off.
     */
    public BounceRate() {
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
        // With all three set this gives "BounceRate|Metric:a|Exclude:b|Divisor:c", using each
        // histogram's name. Histograms that are not set are left out.
        return Joiner.on("|").skipNulls().join(pieces);
    }

    @Override
    protected void computeValue(final Row rm) {
        // Stays 0.0 when the metric is absent, when its total is not positive, or when the
        // denominator is below the minimum.
        double bounceRate = 0.0;
        if (rm.get((Object) metric) != null) {
            // intValue() truncates the histogram total to a whole number before it is used as a
            // double.
            final double sessionsWithoutBounces = DerivedMetrics.histogramTotal(rm, metric).intValue(); 
            if (sessionsWithoutBounces > 0) {
                double divisor = 0.0;
                double toDivide = 0.0;
                if (divisorMetric == null) {
                    bounceRate = sessionsWithoutBounces;
                }
                else {
                    divisor = DerivedMetrics.histogramTotal(rm, divisorMetric).intValue();
                    if (excludeMetric != null) {
                        toDivide = DerivedMetrics.histogramTotal(rm, excludeMetric).intValue();
                    }
                    // Example: metric total 30, divisor 200 and exclude 50 give a denominator of
                    // 150. With a minimum of 100 and percent scaling, the rate is 30 / 150 * 100 =
                    // 20.0. The non-zero test still matters when the minimum is 0 or negative.
                    if (divisor - toDivide >= minimumDivisor && divisor - toDivide != 0) {
                        bounceRate =
                            ((sessionsWithoutBounces) / (divisor - toDivide))
                            * (percentScale ? 100d : 1d);
                    }
                }
            }
         }
       rm.put(DerivedMetrics.Output.bounceRate, bounceRate);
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
        // The order is metric, then exclude, then divisor, skipping any that are null.
        return inputs.toArray(new InputMetric[inputs.size()]);
    }

    @Override
    public MetricKey getOutputMetric() {
        return DerivedMetrics.Output.bounceRate;
    }
}
